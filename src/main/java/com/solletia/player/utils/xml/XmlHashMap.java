package com.solletia.player.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * XML元素哈希表.
 * <p>
 * <li> 可以使用java.util.Map的所有方法操作其子元素。<br>
 * <li> 使用{@link #getStringBykey(String)} 可以直接遍历XML元素的下级子元素以及任意层级子元素。
 * <p>
 * <h3>使用方法请参照以下示例：</h3>
 * 
 * <pre>
 * &lt;config>
 * &lt;chanel>
 * &lt;version name=&quot;1.0&quot; /&gt;
 * &lt;/chanel&gt;
 * &lt;/config&gt;
 * </pre>
 * 
 * <p />
 * 
 * <pre>
 * XmlHashMap xml = new XmlHashMap();
 * xml.getStringBykey(&quot;config/chanel/version/name&quot;);
 * </pre>
 * 
 * <p />
 * <h3>另外对于相同元素的遍历请参见以下示例：</h3>
 * 
 * <pre>
 * &lt;config>
 * &lt;chanel>
 * &lt;version1 name=&quot;2.0&quot; /&gt;
 * &lt;version name=&quot;1.0&quot; /&gt;
 * &lt;version2 name=&quot;3.0&quot; /&gt;
 * &lt;/chanel&gt;
 * &lt;/config&gt;
 * </pre>
 * 
 * <p />
 * 
 * <pre>
 * XmlHashMap xml = new XmlHashMap();
 * List&lt;Map&lt;String, String&gt;&gt; versionList = xml.getListByKey((XmlHashMap&lt;String, Object&gt;) xml.getObjectByKey(&quot;config/chanel&quot;),
 * 		&quot;version&quot;);
 * versionList.get(0).get(&quot;name&quot;);
 * versionList.get(1).get(&quot;name&quot;);
 * versionList.get(2).get(&quot;name&quot;);
 * </pre>
 * 
 */
public class XmlHashMap<K, V> extends HashMap<K, V> implements Map<K, V> {

	/** <code>serialVersionUID</code> */
	private static final long serialVersionUID = -814238145128956406L;

	/** XML映射表 */
	private Map<Object, Object> map;

	/**
	 * 获取相同XML元素的列表值.
	 * 
	 * @param map
	 *            要遍历的XML映射表
	 * @param eName
	 *            相同的XML元素名称
	 * @return 相同XML元素的列表, 映射表为null时返回null.
	 */
	@SuppressWarnings({ "unchecked" })
	public List<Map<String, String>> getListByKey(XmlHashMap<String, Object> map, String eName) {
		// Built before the null check, but a null map returns null rather than an empty list.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (map == null) {
			return null;
		}
		// The entry count bounds the names tried: with 3 entries, eName, eName1 and eName2 are
		// read.
		int size = map.size();
		if (size > 0) {
			Map<String, String> element = (Map<String, String>) map.get(eName);
			if (element != null) {
				list.add(element);
			}
			// The bare name is read first, then numbered names starting at 1; absent ones are
			// skipped.
			for (int i = 1; i < size; i++) {
				Map<String, String> element2 = (Map<String, String>) map.get(eName + i);
				if (element2 != null) {
					list.add(element2);
				}
			}
		}
		return list;
	}

	/**
	 * 获取XML中的相同元素列表.
	 * 
	 * @param key
	 *            元素父路径（不含此元素），如：config/chanel/node1<br>
	 * @param eName
	 *            相同的XML元素名称
	 * @return 相同XML元素组的列表，以XmlValue类型保存；父路径不存在时返回null
	 */
	@SuppressWarnings("unchecked")
	public List<XmlValue> getListByKey(String key, String eName) {
		List<XmlValue> list = new ArrayList<XmlValue>();
		Object obj = this.getObjectByKey(key);
		// An empty-string value at the path is treated the same as a missing path.
		if ("".equals(obj) || obj == null) {
			return null;
		}
		Map<String, XmlValue> map = (Map<String, XmlValue>) obj;
		int size = map.size();
		if (size > 0) {
			XmlValue value = map.get(eName);
			if (value != null) {
				list.add(value);
			}
			// Same bound as above, but absent numbered entries are skipped, so the list holds only
			// found values.
			for (int i = 1; i < size; i++) {
				XmlValue value2 = map.get(eName + i);
				if (value2 != null) {
					list.add(value2);
				}
			}
		}
		return list;
	}

	/**
	 * 获取XML段.
	 * <p>
	 * 适合获取XML段,如获取到chanel的一个段
	 * 
	 * <pre>
	 * &lt;chanel>
	 * &lt;version name=&quot;1.0&quot; /&gt;
	 * &lt;/chanel&gt;
	 * </pre>
	 * 
	 * <p />
	 * 
	 * @param key
	 *            元素名称<br>
	 *            如：config/chanel/node1
	 * @return 元素段或元素值，出错时返回null
	 */
	@SuppressWarnings("unchecked")
	public Object getObjectByKey(String key) {
		try {
			// Each segment but the last names a nested map; "config/chanel/version/name" walks
			// config, chanel, version and then reads name.
			String[] ks = key.split("/");
			for (int i = 0; i < ks.length - 1; i++) {
				if (this.isEmpty()) {
					return null;
				}
				// Empty segments, from a leading slash or "//", are skipped.
				if (("").equals(ks[i])) {
					continue;
				}
				// The map field serves as a cursor: the first segment is read from this map, later
				// ones from the map reached so far. A missing segment gives null.
				if (this.map == null) {
					this.map = (Map<Object, Object>) this.get(ks[i]);
				} else {
					this.map = (Map<Object, Object>) this.map.get(ks[i]);
				}
				if (this.map == null) {
					return null;
				}
			}
			// A single-segment key has no cursor and is read directly from this map.
			String clvr = ks[ks.length - 1];
			if (this.map != null) {
				return this.map.get(clvr);
			} else {
				return this.get(clvr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Clears the cursor so the next call starts again from this map.
			this.map = null;
		}
	}

	/**
	 * 获取某一元素.
	 * <ul>
	 * <h3>使用方法:</h3>
	 * <li>可以获取父元素单个子元素，也可以获取子孙元素单个元素。</li> <li>
	 * 获取相同元素组的元素不是用该方法，应调用方法{@link #getListByKey(String, String)}
	 * </ul>
	 * 
	 * @param keys
	 *            元素路径。如：config/chanel/node1
	 * @return 元素的值，以String类型保存
	 */
	public String getStringBykey(String keys) {
		Object obj = this.getObjectByKey(keys);
		// A missing value, or one whose text is the literal "null", becomes an empty string.
		if (obj == null || "null".equals(obj.toString())) {
			return "";
		}
		return obj.toString();
	}

}

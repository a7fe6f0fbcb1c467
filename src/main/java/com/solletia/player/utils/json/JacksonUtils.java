/*
 * Converts between JSON and objects with one configured Jackson ObjectMapper, usually reached
 * through the lazily created shared instance. Both conversions return null on failure instead of
 * throwing.
 */
package com.solletia.player.utils.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * json 与对象互转, 基于 Jackson 的 ObjectMapper
 */
public final class JacksonUtils {

	private static JacksonUtils shared;

	private final ObjectMapper mapper;

	public JacksonUtils() {
		mapper = new ObjectMapper();
		// 只输出标注了 @JsonProperty 的 getter
		mapper.configure(SerializationConfig.Feature.AUTO_DETECT_GETTERS, false);
		// With both getter detections off, plain getX and isX methods are no longer picked up as
		// properties automatically.
		mapper.configure(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS, false);
		// JSON fields with no matching property are ignored rather than failing the whole parse.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * The constructor is public as well, so callers may also build separate mappers with the same
	 * settings.
	 */
	public static synchronized JacksonUtils shareJacksonUtils() {
		if (null == shared) {
			shared = new JacksonUtils();
		}
		return shared;
	}

	/**
	 * @return json 字符串, 失败时为 null
	 */
	public String parseObj2Json(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 对象, 失败时为 null
	 */
	public <T> T parseJson2Obj(String json, Class<T> cls) {
		try {
			return mapper.readValue(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

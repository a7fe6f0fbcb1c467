package com.solletia.player.utils.http;

/**
 * @ClassName: DataParser
 * @Description: 数据解析器接口
  */
public interface DataParser {

	/**
	 * Returns the parsed result as a plain Object, so callers must cast it.
	 */
	public Object parseData(String url);

}

package com.solletia.player.core.player;

/**
 * 错误报告监听接口
 * 
 */
public interface ErrorListener {
	/**
	 * 用来报告各种不正常的错误，永不抛出异常(此类错误只应由程序员处理)
	 * 
	 * @param what
	 *            错误类型
	 * @param extra
	 *            更详细的错误消息，是 what 的原因
	 * */
	boolean onError(int what, int extra); 
}

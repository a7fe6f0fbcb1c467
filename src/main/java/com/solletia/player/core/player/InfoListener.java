package com.solletia.player.core.player;

/**
 * BasePlayerWrapper acts only on codes 701 and 702 and always returns false.
 */
public interface InfoListener {
	/**
	 * 用来报告在媒体能够正常播放过程中的一些信息,永不抛出异常(信息最好只是记录到日志文件中，不要让用户看到，错误信息也要给出，方便查错)
	 * 
	 * @param arg0
	 *            信息类型
	 * @param arg1
	 *            更详细的信息
	 */
	boolean onInfo(int arg0, int arg1); //一些信息(缓冲、错误等)
}

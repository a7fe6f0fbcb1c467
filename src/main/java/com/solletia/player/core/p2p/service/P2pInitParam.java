package com.solletia.player.core.p2p.service;

/**
 * P2P库初始化参数
 */
public class P2pInitParam {
	/** P2P库的http服务端口 */
	public int httpPort;
}

package com.solletia.player.core.p2p;

/**
 * VIP登录状态，交给P2P库
 */
public class VipLoginStatus {
}

package com.solletia.player.widget;

/**
 * The type of PullScrollView's pull-to-refresh listener.
 * Declares no members, so it serves only as a type tag.
 */
public interface PullRefreshListener {}

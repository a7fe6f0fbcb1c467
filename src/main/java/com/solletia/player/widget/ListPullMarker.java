package com.solletia.player.widget;

/**
 * Declares no members, so it serves only as a type tag.
 */
public interface ListPullMarker {}

/*
 * Empty marker interface with no members; it only tags a type.
 */
package com.solletia.player.widget;

public interface ListScrollMarker {}

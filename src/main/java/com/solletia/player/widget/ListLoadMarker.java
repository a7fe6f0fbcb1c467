package com.solletia.player.widget;

/**
 * Declares no members; implementing it only marks the type.
 */
public interface ListLoadMarker {
}

package com.solletia.player.widget;

/**
 * Declares no members and acts purely as a marker type.
 */
public interface ListItemMarker {
}

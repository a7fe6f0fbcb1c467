package com.solletia.player.widget;

/**
 * The type of PreferenceItemView's click listener.
 * Declares no members and acts purely as a marker type.
 */
public interface PreferenceItemListener {
}

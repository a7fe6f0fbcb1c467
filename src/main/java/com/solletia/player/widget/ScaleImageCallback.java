package com.solletia.player.widget;

/**
 * The type of ScaleImageView's callback.
 * Declares no members; implementing it only marks the type.
 */
public interface ScaleImageCallback {
}

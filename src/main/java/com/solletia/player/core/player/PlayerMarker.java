/*
 * Empty marker interface with no members to implement.
 */
package com.solletia.player.core.player;

public interface PlayerMarker {
}

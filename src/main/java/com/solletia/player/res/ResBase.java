/*
 * Empty final class that declares no members.
 */
package com.solletia.player.res;

public final class ResBase {
}

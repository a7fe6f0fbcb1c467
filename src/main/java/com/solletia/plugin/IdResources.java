/*
 * Holds two integer constants used as view IDs: progressBar and notificationText.
 */
package com.solletia.plugin;

public final class IdResources {
    public static final int progressBar = 0x7f050040;
    public static final int notificationText = 0x7f05003f;

}

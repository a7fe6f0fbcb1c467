package com.solletia.plugin;

/**
 * Empty final class with no members; it declares nothing to use.
 */
public final class PluginPlaceholder {
}

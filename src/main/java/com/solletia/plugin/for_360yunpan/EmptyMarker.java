/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.solletia.plugin.for_360yunpan;

public final class EmptyMarker {
}

/*
 * Declares a single query reporting whether an implementer may be dismissed.
 */
package com.solletia.player.widget;

public interface Dismissible {
    boolean isDismissible();
}

/*
 * Interface with a single boolean query, isAllowed.
 */
package com.solletia.player.widget;

public interface SelectionGate {
    public abstract boolean isAllowed();
}

/*
 * Callback with one method, which SectionHeaderAdapter runs on every list scroll.
 */
package com.solletia.player.widget;

public interface SectionChangeListener {
    void onSectionChanged();
}

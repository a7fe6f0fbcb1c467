/*
 * Base for adapters that group items into sections. It classifies each position as the last row of
 * its section or an ordinary row, and relays list scrolls to a SectionChangeListener. Subclasses
 * supply both section lookups and refreshSections.
 */
package com.solletia.player.widget;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class SectionHeaderAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {
    public static final String TAG = SectionHeaderAdapter.class.getSimpleName();
    int headerCount;
    int footerCount;
    boolean headersSticky;
    SectionChangeListener sectionListener;

    public SectionHeaderAdapter() {
        // Defaults: one header, one footer, headers not sticky.
        headerCount = 1;
        footerCount = 1;
        headersSticky = false;
    }

    public abstract void refreshSections();

    public final int getSectionItemType(int i) {
        byte type = 0;
        // A negative position or an empty adapter yields type 0.
        if (i >= 0 && getCount() != 0) {
            int section = getSectionForPosition(i);
            // Example: position 9 in section 1, with section 2 starting at 10, gets type 2. If the
            // next section's start is -1, the row gets 1, even the final row.
            int nextSectionStart = getPositionForSection(section + 1);
            // 2: 本分组的最后一项, 1: 其他项
            if (nextSectionStart != -1 && i == nextSectionStart - 1) {
                type = 2;
            } else {
                type = 1;
            }
        }
        return type;
    }

    public abstract int getPositionForSection(int i);

    public abstract int getSectionForPosition(int i);

    /** 滚动时让列表重新放置分段标题; 覆盖时请调用super */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionListener != null) {
            sectionListener.onSectionChanged();
        }
    }

    final void setSectionListener(SectionChangeListener listener) {
        sectionListener = listener;
    }
}

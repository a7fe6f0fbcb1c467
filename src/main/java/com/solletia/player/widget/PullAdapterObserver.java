/*
 * Forwards adapter change and invalidation notices to the owning helper's pull handler, as the
 * same onDataSetChanged call. The handler is read from the owner at each notice, so nothing is
 * forwarded while pull is disabled.
 */
package com.solletia.player.widget;

import android.database.DataSetObserver;

final class PullAdapterObserver extends DataSetObserver {
    final PullListTouchHelper owner;

    PullAdapterObserver(PullListTouchHelper instance) {
        owner = instance;
    }

    public final void onChanged() {
        super.onChanged();
        if (owner.pullHandler != null) {
            owner.pullHandler.onDataSetChanged();
        }
    }

    public final void onInvalidated() {
        super.onInvalidated();
        if (owner.pullHandler != null) {
            owner.pullHandler.onDataSetChanged();
        }
    }
}

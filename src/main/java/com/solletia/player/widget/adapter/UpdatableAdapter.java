/*
 * Adapter base whose subclasses must start and stop updates and handle drags.
 */
package com.solletia.player.widget.adapter;

import android.widget.BaseAdapter;

public abstract class UpdatableAdapter extends BaseAdapter {
	public abstract void startUpdates();
	public abstract void stopUpdates();
	public abstract void onDrag();
}

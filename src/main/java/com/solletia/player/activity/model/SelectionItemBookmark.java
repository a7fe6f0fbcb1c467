/*
 * Bookmark selection item carrying a url, with type set to 2; its save and open overrides have
 * empty bodies, so both still do nothing.
 */
package com.solletia.player.activity.model;

import android.content.Context;

public class SelectionItemBookmark extends SelectionItemBase {
	private static final long serialVersionUID = -8092276045580689267L;
	public String url;

	public SelectionItemBookmark() {
		this.type = 2;
	}
	
	@Override
	public void save(Context context, SelectionItemBase selectionItem) {
	}
	
	@Override
	public void open(Context  context, SelectionItemBase selectionItem) {
	}
}

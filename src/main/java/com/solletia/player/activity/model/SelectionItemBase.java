/*
 * Serializable base for selection entries, holding a name, a thumbnail path, a description and an
 * int type tag; save and open do nothing here, so subclasses override them.
 */
package com.solletia.player.activity.model;

import android.content.Context;

import java.io.Serializable;

public class SelectionItemBase implements Serializable {
	private static final long serialVersionUID = 8522278141699699115L;
	public String name;
	public String thumbPath;
	public String desc;
	public int type;
	
	public void save(Context    context, SelectionItemBase  selectionItem){
		//do nothing;
	}
	
	public void open(Context     context, SelectionItemBase  selectionItem){
		//do nothing;
	}
}

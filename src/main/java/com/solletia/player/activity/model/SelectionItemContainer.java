/*
 * Serializable holder for a list of selection items, which starts out empty.
 */
package com.solletia.player.activity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectionItemContainer implements Serializable {
	public ArrayList<SelectionItemBase> items = new ArrayList<SelectionItemBase>();
}

/*
 * Selection item for an app, adding a package name, with type fixed at 26.
 */
package com.solletia.player.activity.model;

public class SelectionItemApp extends SelectionItemLocalFile{
	public String appPkg;

	public SelectionItemApp() {
		this.type = 26;
	}
}

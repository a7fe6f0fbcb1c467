/*
 * Selection item for a local file path; the type comes from the constructor argument, or stays 0
 * with the no-argument constructor.
 */
package com.solletia.player.activity.model;

public class SelectionItemLocalFile extends SelectionItemBase {
	public String filePath;

	public SelectionItemLocalFile(int  type) {
		this.type = type;
	}
	
	public SelectionItemLocalFile() {
		//do nothing;
	}
}

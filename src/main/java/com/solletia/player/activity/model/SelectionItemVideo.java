/*
 * Video selection item with a hash and a file path; its type stays at the default 0.
 */
package com.solletia.player.activity.model;

public class SelectionItemVideo extends SelectionItemBase{
	public String hash;
	public String filePath;
}

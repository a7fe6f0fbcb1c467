/*
 * Callback fired on the main looper when a newer plugin is found.
 */
package com.solletia.plugin.core.update;

public interface UpdateListener {
	/** 发现更新 */
	public void onUpdateFound();
}

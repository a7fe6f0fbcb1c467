package com.solletia.player.widget.dialog;

/**
 * Set through CommonDialog.setCallback and cleared after one OK click.
 */
public interface DialogConfirmCallback {
	/**
	 * Called when the dialog's OK button is clicked
	 */
	public boolean confirm();
}

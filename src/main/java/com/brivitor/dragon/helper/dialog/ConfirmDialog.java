/*
 * AlertDialog subclass whose setters return the dialog itself, so message, positive button and
 * button type can be chained before it is shown; the lifecycle and key overrides only pass through
 * to AlertDialog.
 */
package com.brivitor.dragon.helper.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class ConfirmDialog extends AlertDialog {
	/**
	 * Stored for callers, who read it back through getButtonType; this class does not act on it.
	 * It starts at 0.
	 */
	private int buttonType = 0;

	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public ConfirmDialog setMessageText(String message) {
		super.setMessage(message);
		return this;
	}

	public ConfirmDialog setPositiveButton(String text, final OnClickListener listener) {
		// Using BUTTON_POSITIVE means a later call replaces the earlier positive button's text and
		// listener.
		setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		return this;
	}

	public ConfirmDialog setButtonType(int buttonType) {
		this.buttonType = buttonType;
		return this;
	}

	public int getButtonType() {
		return buttonType;
	}
}

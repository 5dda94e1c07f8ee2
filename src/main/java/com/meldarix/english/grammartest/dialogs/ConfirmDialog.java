/*
 * A Dialog subclass that adds nothing to the platform Dialog.
 */
package com.meldarix.english.grammartest.dialogs;

import android.app.Dialog;
import android.content.Context;

public class ConfirmDialog extends Dialog {
	public ConfirmDialog(Context context) {
		super(context);
	}
}

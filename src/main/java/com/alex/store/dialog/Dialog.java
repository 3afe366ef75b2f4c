package com.alex.store.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class Dialog {

	/** Shows a message with an OK button. */
	public static void showDialog(Context context, int title, int message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

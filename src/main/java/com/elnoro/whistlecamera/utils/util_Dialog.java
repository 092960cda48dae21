/*
 * Shows a two-button confirmation dialog that cannot be dismissed by canceling, and records the
 * pressed button in a static flag.
 */
package com.elnoro.whistlecamera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class util_Dialog {

	/**
	 * Shared by every BasicDialog call; the button listeners write to it.
	 */
	private static Boolean m_bResult = false;

	// Basic alert with 2 option buttons
	public static Boolean BasicDialog(Context c, String msg, String sOk,
			String sCancel) {

		// Reset so each dialog starts from false.
		m_bResult = false;

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		// setCancelable(false) stops the back key from closing the dialog, so only the two buttons
		// close it, and each sets the flag first.
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(sOk, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						m_bResult = true;
						dialog.cancel();
					}
				})
				.setNegativeButton(sCancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								m_bResult = false;
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

		return m_bResult;
	}

}

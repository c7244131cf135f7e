/*
 * Shows a non-cancelable "No Record Found !" alert over the call record screen. Its only button,
 * OK, finishes that screen, so the back key cannot just hide the alert.
 */
package com.selsafen.ui2;

import android.app.AlertDialog;

class NoRecordDialog implements Runnable {
	final ListCDR activity ;
	NoRecordDialog(ListCDR listCDR) {
		activity = listCDR ;
	}

	public void run() {
		AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setTitle("Info");
        ab.setMessage("No Record Found !");
        ab.setCancelable(false);
        ab.setPositiveButton("OK", new FinishOnClickListener(this));

        ab.create().show();

	}
}

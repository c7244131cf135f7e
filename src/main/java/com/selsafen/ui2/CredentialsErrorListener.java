/*
 * Click handler for the OK button of the missing-credentials alert in StartActivity.submit. It
 * does nothing, so pressing the button only closes the dialog.
 */
package com.selsafen.ui2;

import android.content.DialogInterface;

class CredentialsErrorListener implements
		DialogInterface.OnClickListener {
	final StartActivity activity;
	

	CredentialsErrorListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}

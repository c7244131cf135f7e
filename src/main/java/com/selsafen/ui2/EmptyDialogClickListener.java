/*
 * Dialog button handler that does nothing itself; tapping the button only closes the dialog, as
 * AlertDialog buttons do.
 */
package com.selsafen.ui2;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity ;
	EmptyDialogClickListener(LoginActivity activity) {
		this.activity = activity ;
		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

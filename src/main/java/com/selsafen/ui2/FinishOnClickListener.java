/*
 * OK handler of the no-record dialog; it closes the call record screen that the dialog was shown
 * over.
 */
package com.selsafen.ui2;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final NoRecordDialog parentTask ;

	FinishOnClickListener(NoRecordDialog noRecordDialog) {
		this.parentTask = noRecordDialog ;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parentTask.activity.finish();

	}
}

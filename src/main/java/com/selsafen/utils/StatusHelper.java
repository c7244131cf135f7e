package com.selsafen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.selsafen.ui2.IncomingCallActivity;

public class StatusHelper {

	/**
	 * Shows the dialog that stays up while a call is set up.
	 */
	public static void showStatus(Dialog statusDialog) {
		statusDialog.show();
	}

	public static void handleIncomingCall(Activity activity) {
		activity.startActivity(new Intent(activity, IncomingCallActivity.class));
	}
}

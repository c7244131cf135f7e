/*
 * Forwards a click on the contact control to the main activity's onContactClick, passing along the
 * clicked view.
 */
package com.selsafen.ui2;

import android.view.View;

class ContactClickListener implements View.OnClickListener {
	final MainActivity activity ;
	
	ContactClickListener(MainActivity mainActivity) {
		this.activity = mainActivity ;
	}

	@Override
	public void onClick(View v) {
		activity.onContactClick(v);
	}

}

/*
 * Forwards a long press on the contact control to the main activity and returns true, which
 * consumes the press.
 */
package com.selsafen.ui2;

import android.view.View;

class ContactLongClickListener implements View.OnLongClickListener{
	final MainActivity activity  ;
	
	ContactLongClickListener(MainActivity mainActivity) {
		this.activity = mainActivity ;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.onContactLongClick();
		
		return true;
	}

	
}

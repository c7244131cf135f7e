/*
 * A long press inserts a plus sign into the dialed number and returns true, so no ordinary click
 * follows.
 */
package com.selsafen.ui2;

import android.view.View;

class PlusLongClickListener implements View.OnLongClickListener{
	final MainActivity activity ;
	
	PlusLongClickListener(MainActivity mainActivity) {
		this.activity = mainActivity ;
	}

	@Override
	public boolean onLongClick(View v){
		activity.addText("+");
		return true;
	}
}

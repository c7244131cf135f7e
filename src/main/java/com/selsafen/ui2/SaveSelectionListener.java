/*
 * On a click in the number field, records the field's selection bounds and current text in the
 * main activity before calling onNumberFieldClick, so that handler sees the state as it was at the
 * click.
 */
package com.selsafen.ui2;

import android.view.View;

class SaveSelectionListener implements View.OnClickListener {
	final MainActivity activity ;

	SaveSelectionListener(MainActivity mainActivity) {
		activity = mainActivity ;
		
	}
	public void onClick(View v) {
		activity.selectionStart = activity.numberField.getSelectionStart();
		activity.selectionEnd = activity.numberField.getSelectionEnd();
		activity.dialedText = activity.numberField.getText().toString();
		
		activity.onNumberFieldClick();
	}
}

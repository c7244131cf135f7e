/*
 * Shows the balance reply on the UI thread: the reply is Base64 decoded and prefixed with "Balance
 * : $". A reply that fails to decode is printed, and the text stays unchanged.
 */
package com.selsafen.ui2;

import android.util.Base64;
import android.util.Log;

class BalanceUpdateTask implements Runnable {
	final BalanceFetchTask task ;
	private final String balance;

	BalanceUpdateTask(BalanceFetchTask task, String balance) {
		this.task = task ;
		this.balance = balance ;
	}

	@Override
	public void run() {
		try
		{
			task.activity.balanceText.setText("Balance : $"+new String(Base64.decode(balance, Base64.DEFAULT)));
			Log.e("Balance is:",task.activity.balanceText.getText().toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

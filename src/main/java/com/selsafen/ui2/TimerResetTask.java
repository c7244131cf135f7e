/*
 * Sets the call timer's text back to 0:00; any exception from the view is printed and ignored.
 */
package com.selsafen.ui2;

class TimerResetTask implements Runnable {
	final MainActivity activity ;

	TimerResetTask(MainActivity mainActivity) {
		activity = mainActivity ;
	}

	@Override
	public void run() {
		try
		{ 
			activity.callTimer.setText("0:00");
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

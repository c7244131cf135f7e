/*
 * Starts the call timer counting from 0:00 by setting its base to the current elapsed realtime
 * before starting it.
 */
package com.selsafen.ui2;

import android.os.SystemClock;

class TimerStartTask implements Runnable {
	final MainActivity activity ;

	TimerStartTask(MainActivity mainActivity) {
		activity = mainActivity ;
	}
	public void run()
	{
		try
		{ 
			activity.callTimer.setBase(SystemClock.elapsedRealtime());
			activity.callTimer.start();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}

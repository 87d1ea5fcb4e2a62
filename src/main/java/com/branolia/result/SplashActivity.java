/*
 * Shows a splash layout, then after a three-second wait on a background thread opens MainActivity
 * and finishes itself; onStop cancels that wait and onRestart starts it over.
 */
package com.branolia.result;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
	
	   @Override
	   protected void onCreate(Bundle savedInstanceState) { ADRTLogCatReader.onContext(this,"com.aide.ui"); super.onCreate(savedInstanceState);
		setContentView(R.layout.splash); 
       launchThread = new DelayedLaunchThread();
       launchThread.start();
	}
	private DelayedLaunchThread launchThread;

	// Leaving the splash, by Back or to another app, cancels the pending launch; coming back to it
	// starts the wait again.
	@Override
	protected void onStop() {
		super.onStop();
		launchThread.interrupt();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		launchThread = new DelayedLaunchThread();
		launchThread.start();
	}
	class DelayedLaunchThread extends Thread
	{ private final SplashActivity activity = SplashActivity.this;
 
		@Override
		public void run()
 		{
	  
try
		{ 
			// An interrupt from onStop ends this sleep with an InterruptedException, which the
			// empty catch swallows, so MainActivity is not started.
			Thread.sleep(3000);
			
			Context context = getBaseContext();
    		
    	Intent intent = new Intent(context, MainActivity.class);
    		
    		startActivity(intent);
			activity.finish();
      } catch(Exception e)
		{}
	}
}
	
}

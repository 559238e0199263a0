/*
 * Trampoline activity opened from a push notification. It copies the push payload extra into this
 * app's launch intent, starts that intent from the application context, and then finishes itself,
 * leaving the main activity in front.
 */
package com.norladex.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class NotificationBridgeActivity extends Activity
{
	private static final String TAG = NotificationBridgeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		PackageManager pm = getPackageManager();

		Intent launchIntent = pm.getLaunchIntentForPackage(getPackageName());

		Intent receivedIntent = getIntent();
		Log.i(TAG, receivedIntent.getExtras().getString("com.parse.Data"));
		launchIntent.putExtra("com.parse.Data", receivedIntent.getExtras().getString("com.parse.Data"));

		getApplicationContext().startActivity(launchIntent);

		// finish is posted to the UI thread's queue, so it runs after onCreate has returned.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				finish();
			}
		});
	}

}

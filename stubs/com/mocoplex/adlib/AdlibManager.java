// Stand-in for Adlib's banner manager: fills the container with a placeholder banner and logs the activity's life.
package com.mocoplex.adlib;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdlibManager
{
	private static final String TAG = AdlibManager.class.getSimpleName();
	private Activity activity;

	public void onCreate(Activity a)
	{
		activity = a;
	}

	/**
	 * Adds one fixed text banner at once, where Adlib loads network ads into it.
	 */
	public void bindAdsContainer(AdlibAdViewContainer c)
	{
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setTextSize(24);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.rgb(250, 220, 60));
		c.addView(banner);
	}

	public void onResume(Activity a)
	{
		Log.i(TAG, "resumed");
	}

	public void onPause()
	{
		Log.i(TAG, "paused");
	}

	public void onDestroy(Activity a)
	{
		activity = null;
		Log.i(TAG, "destroyed");
	}
}

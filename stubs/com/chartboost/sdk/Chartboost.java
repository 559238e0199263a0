// Stand-in for Chartboost's interstitial ads: caches one placeholder ad and shows it full screen.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class Chartboost
{
	private static final String TAG = Chartboost.class.getSimpleName();
	private static final String LOCATION = "Default";
	private static Chartboost instance = new Chartboost();
	private Activity activity;
	private ChartboostDelegate delegate;
	private boolean cached;
	private TextView shown;

	public static Chartboost sharedChartboost()
	{
		return instance;
	}

	public void onCreate(Activity a, String appId, String appSignature, ChartboostDelegate d)
	{
		activity = a;
		delegate = d;
		cached = false;
		shown = null;
		Log.i(TAG, "created for " + appId);
	}

	public void startSession()
	{
		// Only logs, where the real SDK reports the session to Chartboost's servers.
		Log.i(TAG, "session started");
	}

	public void cacheInterstitial()
	{
		// Caches at once and calls didCacheInterstitial before returning, whereas the real SDK
		// fetches the ad over the network and reports later.
		if (delegate.shouldRequestInterstitial(LOCATION))
		{
			cached = true;
			Log.i(TAG, "interstitial cached");
			delegate.didCacheInterstitial(LOCATION);
		}
	}

	public boolean hasCachedInterstitial()
	{
		return cached;
	}

	public void showInterstitial()
	{
		if (cached && delegate.shouldDisplayInterstitial(LOCATION))
		{
			cached = false;
			shown = new TextView(activity);
			shown.setText("Ad");
			shown.setTextSize(48);
			shown.setGravity(Gravity.CENTER);
			shown.setTextColor(Color.WHITE);
			shown.setBackgroundColor(Color.rgb(120, 40, 160));
			activity.addContentView(shown, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			Log.i(TAG, "interstitial shown");
			delegate.didShowInterstitial(LOCATION);
		}
	}

	public boolean onBackPressed()
	{
		if (shown == null)
			return false;
		((ViewGroup) shown.getParent()).removeView(shown);
		shown = null;
		Log.i(TAG, "interstitial dismissed");
		delegate.didDismissInterstitial(LOCATION);
		return true;
	}

	public void onStart(Activity a)
	{
		Log.i(TAG, "started");
	}

	public void onStop(Activity a)
	{
		Log.i(TAG, "stopped");
	}

	public void onDestroy(Activity a)
	{
		if (a == activity)
			activity = null;
		Log.i(TAG, "destroyed");
	}
}

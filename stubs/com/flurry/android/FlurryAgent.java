// Stand-in for Flurry's analytics: keeps the open session and logs its start and end.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	private static final String TAG = FlurryAgent.class.getSimpleName();
	private static Context session;

	public static void onStartSession(Context ctx, String key)
	{
		session = ctx;
		Log.i(TAG, "session started " + key);
	}

	public static void onEndSession(Context ctx)
	{
		if (session == ctx)
		{
			session = null;
			Log.i(TAG, "session ended");
		}
	}
}

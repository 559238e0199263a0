// Stand-in for Parse's PushService: records each channel with the activity that its pushes open.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class PushService
{
	private static final String TAG = PushService.class.getSimpleName();
	private static HashMap<String, Class<? extends Activity>> channels = new HashMap<String, Class<? extends Activity>>();

	public static void subscribe(Context ctx, String channel, Class<? extends Activity> c)
	{
		channels.put(channel, c);
		Log.i(TAG, "subscribed \"" + channel + "\" to " + c.getSimpleName());
	}
}

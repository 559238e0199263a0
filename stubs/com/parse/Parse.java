// Stand-in for Parse's push service: keeps the context and the keys that initialize is given.
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse
{
	static Context ctx;
	static String appId;
	static String clientKey;

	public static void initialize(Context c, String id, String key)
	{
		ctx = c;
		appId = id;
		clientKey = key;
		Log.i("Parse", "initialized " + id);
	}
}

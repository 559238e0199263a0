// Stand-in for Adlib's settings: keeps the key and the ad networks' adapter classes by name.
package com.mocoplex.adlib;

import android.util.Log;

import java.util.LinkedHashMap;

public class AdlibConfig
{
	private static final String TAG = AdlibConfig.class.getSimpleName();
	private static AdlibConfig instance = new AdlibConfig();
	private String key;
	private LinkedHashMap<String, String> platforms = new LinkedHashMap<String, String>();

	public static AdlibConfig getInstance()
	{
		return instance;
	}

	public void setAdlibKey(String k)
	{
		key = k;
	}

	public void bindPlatform(String name, String className)
	{
		platforms.put(name, className);
		Log.i(TAG, "platform " + name + " bound to " + className);
	}
}

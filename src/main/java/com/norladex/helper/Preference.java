/*
 * Keeps two one-way flags in the default shared preferences: whether the app was rated and whether
 * push registration was done. Each setter only ever writes true, and each getter reads false until
 * then.
 */
package com.norladex.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preference
{
	private static final String TAG = Preference.class.getSimpleName();

	public static boolean isRated(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("Rated", false);
	}

	public static void setRated(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("Rated", true);
		// commit writes synchronously, so the flag is stored before the setter returns.
		editor.commit();
	}

	public static boolean isRegistered(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		return prefs.getBoolean("registered", false);
	}

	public static void setRegistered(Context ctx)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("registered", true);
		editor.commit();
	}
}

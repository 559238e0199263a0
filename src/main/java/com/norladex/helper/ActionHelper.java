/*
 * Holds a static context from setContext, which must be called before openUrl starts a view
 * activity for a URL; two methods are native.
 */
package com.norladex.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActionHelper
{
	private static Context ctx;

	public static void setContext(Context c)
	{
		ctx = c;
	}

	public static void openUrl(String url)
	{
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static native void nativeOnBackPressed();

	public static native void nativeAddHint(int hint);
}

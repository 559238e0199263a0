/*
 * Converts dp to whole pixels, rounding halves up: 3dp at density 1.5 gives 5.
 */
package com.norladex.helper;

import android.content.res.Resources;

public class DensityUtil
{
	public static int densityToPixel(Resources r, float dip)
	{
		float scale = r.getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}

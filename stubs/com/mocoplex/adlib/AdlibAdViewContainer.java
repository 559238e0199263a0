// Stand-in for Adlib's banner container: the view group that holds the banner.
package com.mocoplex.adlib;

import android.content.Context;
import android.widget.FrameLayout;

public class AdlibAdViewContainer extends FrameLayout
{
	public AdlibAdViewContainer(Context ctx)
	{
		super(ctx);
	}
}

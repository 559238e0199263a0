/*
 * Main game activity built on Cocos2dxActivity. It loads the native library, sets up a banner
 * overlay, Chartboost interstitials, Flurry analytics and the billing binding, and turns push
 * payloads into dialogs. onCreate stores the activity in a static Context that the static methods
 * use to reach the UI thread, so those methods work only after onCreate has run. Lifecycle
 * callbacks forward to each SDK in matching pairs. The ChartboostDelegate callbacks mostly log,
 * and a dismissal re-caches the next interstitial.
 */
package com.norladex.pushdoll;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.norladex.helper.ActionHelper;
import com.norladex.helper.IABServiceConnection;
import com.flurry.android.FlurryAgent;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class pushdoll extends Cocos2dxActivity implements ChartboostDelegate
{
	/**
	 * Set in onCreate and read by every static method, each of which casts it to Activity;
	 * handlePush also builds its dialog on it.
	 */
	private static Context ctx;
	private ViewGroup adView;
	private AdlibManager _amanager;
	/**
	 * Static so that showAD and hideAD can reach it; initAds creates it and leaves it hidden.
	 */
	private static AdlibAdViewContainer adContainer;
	private static View newsView;
	private static Chartboost cb;

	static
	{
		// Loads the native game library once, when the class is first initialized, before onCreate
		// can run.
		System.loadLibrary("game");
	}

	private static final String TAG = pushdoll.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ctx = pushdoll.this;
		// ActionHelper receives the activity before the rest of the setup.
		ActionHelper.setContext(ctx);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		initAds();

		// startSession and then cacheInterstitial begin loading the first interstitial, so
		// showInterstitial can find one cached.
		cb = Chartboost.sharedChartboost();
		cb.onCreate(this, "YOUR_CHARTBOOST_APP_ID",
				"YOUR_CHARTBOOST_APP_SIGNATURE", this);

		cb.startSession();
		cb.cacheInterstitial();

		// init comes before bindService so the Context is already stored when onServiceConnected
		// queries purchases.
		IABServiceConnection.getInstance().init(this);
		Intent ii = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		ii.setPackage("com.android.vending");
		// Setting the package limits the bind intent to the com.android.vending app.
		bindService(ii, IABServiceConnection.getInstance(),
				Context.BIND_AUTO_CREATE);

		// A launch from a notification carries the push payload here; a plain launch has none, and
		// handlePush then only clears notifications.
		String data = getIntent().getStringExtra("com.parse.Data");
		handlePush(data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// When this running activity is handed a new intent, its payload is handled here instead
		// of in onCreate.
		String data = intent.getStringExtra("com.parse.Data");
		handlePush(data);

	}

	/**
	 * Builds a full-window overlay that holds only the banner container at the bottom, binds ad
	 * platforms by class name, and leaves the banner hidden.
	 */
	private void initAds()
	{
		Window window = getWindow();
		RelativeLayout view = new RelativeLayout(this);

		_amanager = new AdlibManager();
		_amanager.onCreate(this);

		adContainer = new AdlibAdViewContainer(this);
		boolean isBottom = true;
		RelativeLayout.LayoutParams relayoutparam = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (!isBottom)
			relayoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		else
			relayoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view.addView(adContainer, relayoutparam);

		AdlibConfig.getInstance().setAdlibKey("YOUR_ADLIB_KEY");

		boolean isKorea = false;

		try
		{
			// Country "kr" in the default locale enables the two extra platform bindings below; an
			// exception leaves isKorea false.
			if (Locale.getDefault().getCountry().equalsIgnoreCase("kr"))
				isKorea = true;
		} catch (Exception e)
		{

		}

		// Platforms are bound by fully qualified class name in a string, so renaming or moving
		// those classes breaks the binding without a compile error.
		AdlibConfig.getInstance().bindPlatform("ADMOB",
				"com.norladex.pushdoll.ads.SubAdlibAdViewAdmob");

		if (isKorea)
		{
			AdlibConfig.getInstance().bindPlatform("ADAM",
					"com.norladex.pushdoll.ads.SubAdlibAdViewAdam");
			AdlibConfig.getInstance().bindPlatform("NAVER",
					"com.norladex.pushdoll.ads.SubAdlibAdViewNaverAdPost");
		}

		_amanager.bindAdsContainer(adContainer);

		window.addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// The banner stays hidden until showAD is called.
		adContainer.setVisibility(View.GONE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Chartboost and Flurry start in onStart and stop in onStop, matching the span in which
		// the activity is visible.
		cb.onStart(this);

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		cb.onStop(this);

		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume()
	{
		_amanager.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		_amanager.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		cb.onDestroy(this);

		_amanager.onDestroy(this);
		// Unbinding pairs with the bindService call in onCreate.
		unbindService(IABServiceConnection.getInstance());
		super.onDestroy();
	}

	/**
	 * A back key-down is always consumed. Chartboost first gets the chance to close its own view,
	 * and only if it declines does the native back handler run on the GL thread. A back key-up
	 * falls through to the superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean bRet = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (!cb.onBackPressed())
				runOnGLThread(new Runnable()
				{

					@Override
					public void run()
					{
						ActionHelper.nativeOnBackPressed();
					}
				});
			bRet = true;
		} else
		{
			bRet = super.dispatchKeyEvent(event);
		}
		return bRet;
	}

	/**
	 * OK kills the process outright, so no onPause, onStop or onDestroy runs; Cancel only
	 * dismisses the dialog.
	 */
	public void close(Context ctx)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		{
			builder.setTitle(R.string.notice);
			builder.setMessage(R.string.exit);

			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							android.os.Process
									.killProcess(android.os.Process.myPid());
						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					});

			builder.create().show();
		}
	}

	/**
	 * The dialog is built inside runOnUiThread, so the caller's thread does not matter.
	 */
	public static void showExitDialog()
	{
		((Activity) ctx).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				((pushdoll) ctx).close(ctx);
			}
		});
	}

	/**
	 * Visibility changes go through the UI thread because views may only change there; the
	 * visibility check makes repeated calls do nothing.
	 */
	public static void showAD()
	{
		((Activity) ctx).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (adContainer.getVisibility() != View.VISIBLE)
					adContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideAD()
	{
		((Activity) ctx).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (adContainer.getVisibility() == View.VISIBLE)
					adContainer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Each call stacks another frame overlay on the window.
	 */
	public static void showFrame()
	{
		((Activity) ctx).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				((pushdoll) ctx).setTopAndBottom(R.drawable.top_frame,
						R.drawable.bottom_frame);
			}
		});
	}

	/**
	 * Pairs frames[i] with edges[i], so the first drawable is pinned to the top and the second to
	 * the bottom. Each one is stretched to full width with FIT_XY.
	 */
	public void setTopAndBottom(int top, int bottom)
	{
		RelativeLayout view = new RelativeLayout(this);
		int[] frames = { top, bottom };
		int[] edges = { RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.ALIGN_PARENT_BOTTOM };
		for (int i = 0; i < frames.length; i++)
		{
			ImageView frame = new ImageView(this);
			frame.setImageResource(frames[i]);
			frame.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(edges[i]);
			view.addView(frame, param);
		}

		getWindow().addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Shows nothing when no interstitial is cached yet; a new one is requested after each
	 * dismissal.
	 */
	public static void showInterstitial()
	{
		((Activity) ctx).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (cb.hasCachedInterstitial())
				{
					Log.i(TAG, "Show Interstitial");

					cb.showInterstitial();
				}
			}
		});
	}

	@Override
	public void didCacheInterstitial(String location)
	{
		Log.i(TAG, "didCacheInterstitial");
	}

	@Override
	public void didCacheMoreApps()
	{
		Log.i(TAG, "didCacheMoreApps");
	}

	@Override
	public void didClickInterstitial(String location)
	{
		Log.i(TAG, "didCacheMoreApps");
	}

	@Override
	public void didClickMoreApps()
	{
		Log.i(TAG, "didCacheMoreApps");
	}

	@Override
	public void didCloseInterstitial(String location)
	{
		Log.i(TAG, "didCloseInterstitial");
	}

	@Override
	public void didCloseMoreApps()
	{
		Log.i(TAG, "didCloseMoreApps");
	}

	@Override
	public void didDismissInterstitial(String location)
	{
		// Caching the next interstitial here lets showInterstitial's cache check succeed again
		// once loading finishes.
		cb.cacheInterstitial();
		Log.i(TAG, "didDismissInterstitial");
	}

	@Override
	public void didDismissMoreApps()
	{
		Log.i(TAG, "didDismissMoreApps");
	}

	@Override
	public void didFailToLoadInterstitial(String location)
	{
		Log.i(TAG, "didFailToLoadInterstitial");
	}

	@Override
	public void didFailToLoadMoreApps()
	{
		Log.i(TAG, "didFailToLoadMoreApps");
	}

	@Override
	public void didShowInterstitial(String location)
	{
		Log.i(TAG, "didShowInterstitial");
	}

	@Override
	public void didShowMoreApps()
	{
		Log.i(TAG, "didShowInterstitial");
	}

	/**
	 * These should-methods return true, so Chartboost may request and display everything without
	 * any extra condition.
	 */
	@Override
	public boolean shouldDisplayInterstitial(String location)
	{
		Log.i(TAG, "shouldDisplayInterstitial");
		return true;
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps()
	{
		Log.i(TAG, "shouldDisplayLoadingViewForMoreApps");
		return true;
	}

	@Override
	public boolean shouldDisplayMoreApps()
	{
		Log.i(TAG, "shouldDisplayMoreApps");
		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location)
	{
		Log.i(TAG, "shouldRequestInterstitial");
		return true;
	}

	@Override
	public boolean shouldRequestInterstitialsInFirstSession()
	{
		Log.i(TAG, "shouldRequestInterstitialsInFirstSession");

		return true;
	}

	@Override
	public boolean shouldRequestMoreApps()
	{
		Log.i(TAG, "shouldRequestMoreApps");
		return true;
	}

	/**
	 * Clears all of this app's notifications first, even when data is null. The JSON must have an
	 * "ac" key; "msg", "u" and "c" are optional. Actions "ga" and "up" show nothing without a URL.
	 * Action "no" shows a dialog whose URL and coin count are both optional. Any other action, or
	 * any parse error, shows nothing.
	 */
	private void handlePush(String data)
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		nm.cancelAll();
		if (data != null)
		{
			try
			{
				Log.i("MatchStick", data);
				JSONObject o = new JSONObject(data);
				String msg = null;
				String url = null;
				int coin = 0;
				if (o.has("msg"))
					msg = o.getString("msg");

				if (o.has("u"))
					url = o.getString("u");

				if (o.has("c"))
				{
					// The coin count arrives as a string, so "5" becomes 5; a non-numeric value
					// throws, and no dialog is shown.
					coin = Integer.parseInt(o.getString("c"));
				}
				
				// getString throws when "ac" is missing, so such a payload shows no dialog.
				String ac = o.getString("ac");
				

				AlertDialog.Builder b = new AlertDialog.Builder(ctx);
				b.setTitle(R.string.notice);
				b.setMessage(msg);

				if (ac.equalsIgnoreCase("ga")|| ac.equalsIgnoreCase("up"))
				{
					if (url == null)
						return;

					// Final copies let the anonymous listener capture the values.
					final String urlCopy = url;
					final int coinCopy = coin;
					b.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									ActionHelper.openUrl(urlCopy);
									// This branch credits coins through
									// ActionHelper.nativeAddHint, while the "no" branch uses
									// Cocos2dxHelper.addHint.
									if (coinCopy != 0)
										ActionHelper.nativeAddHint(coinCopy);
								}
							});
					b.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
								}
							});
				} else if (ac.equalsIgnoreCase("no"))
				{
					final String urlCopy = url;
					final int coinCopy = coin;
					b.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog,
										int which)
								{
									if (urlCopy != null)
										ActionHelper.openUrl(urlCopy);
									if (coinCopy != 0)
										Cocos2dxHelper.addHint(coinCopy);
								}
							});
					// Without a URL, the dialog has only the OK button.
					if (url != null)
						b.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,
											int which)
									{
									}
								});
				} else
				{
					return;
				}

				b.create().show();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

}

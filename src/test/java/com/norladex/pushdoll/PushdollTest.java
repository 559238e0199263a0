/*
 * Robolectric tests of pushdoll as seen from outside: each starts the app through Launch.start
 * with its own fake billing service, then drives it by pushes, key events, dialog clicks, static
 * pushdoll calls and billing results. Checks read the stubbed SDKs' logs, the "game" log tag, the
 * dialog on screen, started intents and the view tree.
 */
package com.norladex.pushdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.vending.billing.InAppBillingService;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.norladex.helper.ActionHelper;
import com.norladex.helper.IABActivity;
import com.norladex.helper.IABHelper;
import com.norladex.helper.IABServiceConnection;
import com.norladex.helper.NotificationBridgeActivity;
import com.norladex.helper.Preference;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PushdollTest
{
	private static final String URL = "http://example.com/doll";
	/**
	 * Purchase data whose token t1 is also the key the tests store it under in billing.owned, so
	 * consuming it empties the map.
	 */
	private static final String PAID = "{\"productId\":\"hint_pack\",\"purchaseToken\":\"t1\"}";
	private InAppBillingService billing = new InAppBillingService(RuntimeEnvironment.getApplication());

	/**
	 * Idles pending main-looper work and drops startup logs, so tests see only what their own
	 * steps log.
	 */
	private ActivityController<pushdoll> start(String push)
	{
		ActivityController<pushdoll> c = Launch.start(push, billing);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowLog.clear();
		return c;
	}

	private static String push(String ac, String url) throws Exception
	{
		// The "c" value is "2" in every push here, and tests that accept a push expect a game log
		// starting "hints +2 = ".
		return new JSONObject().put("ac", ac).put("msg", "Hi").put("c", "2").put("u", url).toString();
	}

	private static List<String> logs(String tag)
	{
		List<String> l = new ArrayList<String>();
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag))
			l.add(i.msg);
		return l;
	}

	private static AlertDialog dialog()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * Assumes a dialog is showing; idling afterwards lets work posted by the click run before the
	 * checks.
	 */
	private static void click(int button)
	{
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started()
	{
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Collects the tree depth-first, parent before children, hidden views included.
	 */
	private static List<View> views(View v, List<View> l)
	{
		l.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), l);
		return l;
	}

	private static View banner(Activity a)
	{
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<View>()))
			if (v instanceof AdlibAdViewContainer)
				return v;
		return null;
	}

	private static void back(Activity a)
	{
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void start() throws Exception
	{
		// Calls Launch.start directly, not start, so the startup logs are kept for the checks
		// below.
		ShadowLog.clear();
		ActivityController<pushdoll> c = Launch.start(null, billing);
		pushdoll a = c.get();
		View game = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(View.VISIBLE, game.getVisibility());
		assertEquals(AudioManager.STREAM_MUSIC, a.getVolumeControlStream());
		View ad = banner(a);
		assertEquals(View.GONE, ad.getVisibility());
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) ad.getLayoutParams())
				.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertTrue(logs("Chartboost").containsAll(List.of("session started", "interstitial cached")));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()
				.contains(IABServiceConnection.getInstance()));
		assertEquals(List.of("session started YOUR_FLURRY_API_KEY"), logs("FlurryAgent"));
		// Ending the activity must close the Flurry session and take Adlib through pause and
		// destroy after its resume.
		c.pause().stop().destroy();
		assertEquals(List.of("session started YOUR_FLURRY_API_KEY", "session ended"), logs("FlurryAgent"));
		assertEquals(List.of("resumed", "paused", "destroyed"), logs("AdlibManager"));
	}

	/**
	 * No start call: Robolectric has already run the application's onCreate, which subscribes to
	 * the empty channel and to the device language.
	 */
	@Test
	public void pushChannelsOnFirstStartOnly()
	{
		String lang = Locale.getDefault().getLanguage();
		assertEquals(List.of("subscribed \"\" to pushdoll", "subscribed \"" + lang + "\" to pushdoll"),
				logs("PushService"));
		assertTrue(Preference.isRegistered(RuntimeEnvironment.getApplication()));
		ShadowLog.clear();
		// With the registered flag now set, a second application start is expected to subscribe
		// nothing.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(logs("PushService").isEmpty());
	}

	@Test
	public void pushWithLink() throws Exception
	{
		// A "ga" push with a link opens a Notice dialog; its negative button dismisses it and
		// opens nothing.
		ActivityController<pushdoll> c = start(push("ga", URL));
		assertEquals("Notice", shadowOf(dialog()).getTitle());
		assertEquals("Hi", shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(dialog());
		assertNull(started());

		// A notification is posted first so the check below can see that an "up" push clears the
		// app's notifications.
		NotificationManager nm = (NotificationManager) c.get().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(1, new Notification());
		c.newIntent(new Intent().putExtra("com.parse.Data", push("up", URL)));
		assertEquals(0, shadowOf(nm).size());
		// Accepting opens the link in a view intent and credits the hints.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(URL, started().getDataString());
		assertTrue(logs("game").get(0).startsWith("hints +2 = "));
	}

	@Test
	public void pushNotice() throws Exception
	{
		// Without a link the "no" push shows only the positive button; the same push with a link
		// shows both.
		ActivityController<pushdoll> c = start(push("no", null));
		assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(AlertDialog.BUTTON_POSITIVE);
		assertNull(started());
		assertTrue(logs("game").get(0).startsWith("hints +2 = "));

		c.newIntent(new Intent().putExtra("com.parse.Data", push("no", URL)));
		assertEquals(View.VISIBLE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void pushWithoutDialog() throws Exception
	{
		ActivityController<pushdoll> c = start(null);
		// A "ga" push without a link, a "rate" push and data that is not JSON all show no dialog;
		// the data string labels a failure.
		for (String data : new String[] { push("ga", null), push("rate", URL), "{ac" })
		{
			c.newIntent(new Intent().putExtra("com.parse.Data", data));
			assertNull(data, dialog());
		}
	}

	@Test
	public void notificationOpensLaunchActivity()
	{
		ActivityController<NotificationBridgeActivity> b = Robolectric.buildActivity(NotificationBridgeActivity.class,
				new Intent().putExtra("com.parse.Data", "{}")).setup();
		Intent i = started();
		assertEquals(pushdoll.class.getName(), i.getComponent().getClassName());
		assertEquals("{}", i.getStringExtra("com.parse.Data"));
		assertTrue(b.get().isFinishing());
	}

	@Test
	public void backAsksToExit()
	{
		pushdoll a = start(null).get();
		// Back reaches the game first, then asks to exit: the negative button leaves the process
		// alive, and the positive one kills it.
		back(a);
		assertEquals(List.of("back pressed"), logs("game"));
		assertEquals(a.getString(R.string.exit), shadowOf(dialog()).getMessage());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(a);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void banner()
	{
		View ad = banner(start(null).get());
		pushdoll.showAD();
		assertEquals(View.VISIBLE, ad.getVisibility());
		pushdoll.hideAD();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void frame()
	{
		// Each ImageView adds 1 for top_frame, 2 for bottom_frame and 4 for any other, and must be
		// pinned to the parent's top or bottom edge; only one top and one bottom frame give 3,
		// while a second top frame gives 4 and a stray image 7 or more.
		pushdoll a = start(null).get();
		pushdoll.showFrame();
		int found = 0;
		for (View v : views(a.getWindow().getDecorView(), new ArrayList<View>()))
		{
			if (!(v instanceof ImageView))
				continue;
			int id = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			int edge = id == R.drawable.top_frame ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
			assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRule(edge));
			found += id == R.drawable.top_frame ? 1 : id == R.drawable.bottom_frame ? 2 : 4;
		}
		assertEquals(3, found);
	}

	@Test
	public void interstitialShowsOnceAndBackClosesIt()
	{
		pushdoll a = start(null).get();
		// The second call shows nothing, since the one cached ad is spent.
		pushdoll.showInterstitial();
		pushdoll.showInterstitial();
		assertEquals(List.of("interstitial shown"), logs("Chartboost"));
		// Back closes the ad, which the app then caches again; the game never sees that back press
		// and no exit dialog opens.
		back(a);
		assertEquals(List.of("interstitial shown", "interstitial dismissed", "interstitial cached"), logs("Chartboost"));
		assertTrue(logs("game").isEmpty());
		assertNull(dialog());
	}

	/**
	 * Starts a purchase and returns the purchase screen unbuilt, so a test can configure its
	 * shadow before setup.
	 */
	private ActivityController<IABActivity> buy()
	{
		IABHelper.purchaseProduct("hint_pack");
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = started();
		assertEquals(IABActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(IABActivity.class, i);
	}

	/**
	 * Delivers a result to the request code of the screen's last intent sender call, which must
	 * finish it.
	 */
	private static void answer(IABActivity p, int result, Intent data)
	{
		ShadowActivity s = shadowOf(p);
		s.callOnActivityResult(s.getLastIntentSenderRequest().requestCode, result, data);
		assertTrue(p.isFinishing());
	}

	@Test
	public void purchase()
	{
		start(null);
		IABActivity p = buy().setup().get();
		// Stored before answering, so the app's consume finds token t1.
		billing.owned.put("t1", PAID);
		answer(p, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", PAID));
		assertEquals(List.of("credited hint_pack"), logs("game"));
		assertTrue(billing.owned.isEmpty());
	}

	@Test
	public void purchaseFails()
	{
		start(null);
		answer(buy().setup().get(), Activity.RESULT_CANCELED, null);
		// The first buy is cancelled; the second fails to launch its intent sender at all. Both
		// end finished and each logs one purchase failure with an empty detail.
		ActivityController<IABActivity> c = buy();
		shadowOf(c.get()).setThrowIntentSenderException(true);
		c.setup();
		assertTrue(c.get().isFinishing());
		assertEquals(List.of("purchase failed ", "purchase failed "), logs("game"));
	}

	@Test
	public void ownedPurchasesReachGameLater()
	{
		// A purchase owned before start is not credited during startup but only after three
		// seconds of looper time, then consumed.
		billing.owned.put("t1", PAID);
		start(null);
		assertTrue(logs("game").isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(List.of("credited hint_pack"), logs("game"));
		assertTrue(billing.owned.isEmpty());
	}

	@Test
	public void openUrl()
	{
		// openUrl depends on start having set ActionHelper's context.
		start(null);
		ActionHelper.openUrl(URL);
		Intent i = started();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(URL, i.getDataString());
	}
}

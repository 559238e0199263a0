/*
 * Runs the real app under Robolectric as a scripted session. start, shared with PushdollTest,
 * binds a fake billing service to Play's billing intent, runs AsyncTasks at once and opens
 * pushdoll with the launcher's intent or, for a push, the one the notification bridge forwards.
 * run applies each step, and show drains started activities and prints the view tree, any showing
 * dialog and the logs.
 */
package com.norladex.pushdoll;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.norladex.helper.IABActivity;
import com.norladex.helper.IABHelper;
import com.norladex.helper.NotificationBridgeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

// The phone's part: starts the app as its launcher would, then takes the steps in -Dsteps (ok, cancel, back, restart,
// close for the purchase screen, buy=ID, or a call of the game's on pushdoll) and prints the screen after each.
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	/**
	 * Set by show when an IABActivity is started; the close step needs a buy step before it.
	 */
	private IABActivity purchase;

	static ActivityController<pushdoll> start(String push, InAppBillingService billing)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Matched with its package, so the shadow's bindService for this intent connects to the
		// given billing object.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		bind.setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
		// AsyncTask work runs on the calling thread at once instead of queuing.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (push != null)
		{
			Robolectric.buildActivity(NotificationBridgeActivity.class,
					new Intent(app, NotificationBridgeActivity.class).putExtra("com.parse.Data", push)).setup();
			// The bridge receives the push as com.parse.Data and starts the next activity; that
			// intent replaces the launch intent.
			i = shadowOf(app).getNextStartedActivity();
		}
		return Robolectric.buildActivity(pushdoll.class, i).setup();
	}

	@Test
	public void run() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<pushdoll> c = start(System.getProperty("push"), new InAppBillingService(app));
		pushdoll a = c.get();
		show(a, "start");
		// Steps come comma-separated from -Dsteps; with none set, "" splits into one empty step,
		// which continue skips, so only the start screen prints.
		for (String s : System.getProperty("steps", "").split(","))
		{
			// Read before every step; ok and cancel click a button of the latest dialog, so an
			// earlier step must have opened one.
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// A name that matches no fixed step is called as a public no-argument static method of
			// pushdoll, such as showAD; an unknown name throws NoSuchMethodException.
			if (s.equals("ok") || s.equals("cancel"))
				d.getButton(s.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			else if (s.equals("back"))
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else if (s.equals("close"))
				shadowOf(purchase).callOnActivityResult(shadowOf(purchase).getLastIntentSenderRequest().requestCode,
						IABActivity.RESULT_CANCELED, null);
			else if (s.equals("restart"))
			{
				// Destroys the activity, reruns the application's onCreate and starts again
				// without a push and with a new, empty billing service.
				c.pause().stop().destroy();
				app.onCreate();
				c = start(null, new InAppBillingService(app));
				a = c.get();
			} else if (s.startsWith("buy="))
				IABHelper.purchaseProduct(s.substring(4));
			else if (!s.isEmpty())
				pushdoll.class.getMethod(s).invoke(null);
			else
				continue;
			show(a, s);
		}
	}

	private void show(pushdoll a, String step)
	{
		// Three seconds of main-looper time let delayed work, such as the later hand-over of owned
		// purchases, run before printing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("== " + step + ", on screen: " + a.getClass().getSimpleName());
		// Pops every activity started since the last step; an IABActivity is built and set up at
		// once so it fires its buy intent and close has a target.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
		{
			System.out.println("started " + i);
			if (i.getComponent() != null && i.getComponent().getClassName().equals(IABActivity.class.getName()))
				purchase = Robolectric.buildActivity(IABActivity.class, i).setup().get();
		}
		if (ShadowProcess.wasKilled(Process.myPid()))
			System.out.println("process ended");
		print(a.getWindow().getDecorView(), "");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d != null && d.isShowing())
			System.out.println("dialog " + shadowOf(d).getTitle() + " / " + shadowOf(d).getMessage() + " ["
					+ d.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ d.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			System.out.println("log " + l.tag + ": " + l.msg);
		// Cleared so each step prints only its own log lines.
		ShadowLog.clear();
	}

	/**
	 * One line per view with class, visibility and top..bottom, plus text or drawable resource
	 * name; children of hidden groups are not printed.
	 */
	private void print(View v, String indent)
	{
		String s = indent + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? " shown" : " hidden")
				+ " at " + v.getTop() + ".." + v.getBottom();
		if (v instanceof TextView)
			s += " \"" + ((TextView) v).getText() + "\"";
		if (v instanceof ImageView)
			s += " " + v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
		System.out.println(s);
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}

/*
 * Robolectric tests of AppChecker, DensityUtil and Preference at xhdpi: helpers fill the shadowed
 * ActivityManager with fake processes, one running service or one task, and each test checks which
 * process or activity the helpers report.
 */
package com.norladex.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class HelperTest
{
	private Context ctx = RuntimeEnvironment.getApplication();
	private ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

	/**
	 * Builds a process entry with pid 1 and the given importance.
	 */
	private static ActivityManager.RunningAppProcessInfo process(String name, int importance)
	{
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 1, null);
		p.importance = importance;
		return p;
	}

	/**
	 * Replaces the running services with a single one in the named process.
	 */
	private void services(String process)
	{
		ActivityManager.RunningServiceInfo s = new ActivityManager.RunningServiceInfo();
		s.process = process;
		shadowOf(am).setServices(List.of(s));
	}

	@Test
	public void foregroundAppAndItsTopActivity()
	{
		ActivityManager.RunningAppProcessInfo own = process(ctx.getPackageName(),
				ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
		// Though "other" is listed first and has IMPORTANCE_FOREGROUND, the own package's
		// IMPORTANCE_VISIBLE process is expected, and the task's top activity rather than its
		// base.
		shadowOf(am).setProcesses(List.of(process("other", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND), own));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(ctx.getPackageName(), "Base");
		task.topActivity = new ComponentName(ctx.getPackageName(), "Top");
		shadowOf(am).setTasks(List.of(task));

		assertEquals(own, AppChecker.getForegroundApp(ctx));
		assertTrue(AppChecker.isForegroundApp(ctx));
		assertEquals(task.topActivity, AppChecker.getActivityForApp(ctx, own));
		assertTrue(AppChecker.isRunning(ctx, "other"));
		assertFalse(AppChecker.isRunning(ctx, "none"));
	}

	@Test
	public void foregroundFallsBackToAnotherProcessThatIsNoService()
	{
		// The own process has only service importance and "svc" hosts a running service, so both
		// are expected to be passed over for "other".
		shadowOf(am).setProcesses(List.of(process(ctx.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
				process("svc", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process("other", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
		services("svc");
		assertEquals("other", AppChecker.getForegroundApp(ctx).processName);
		assertFalse(AppChecker.isForegroundApp(ctx));
		assertTrue(AppChecker.isRunningService("svc", ctx));
		assertFalse(AppChecker.isRunningService("", ctx));
		assertNull(AppChecker.getActivityForApp(ctx, null));
	}

	@Test
	public void densityToPixel()
	{
		// xhdpi has density 2, so 1.3 gives 2.6, which must come out as 3, not the truncated 2.
		assertEquals(3, DensityUtil.densityToPixel(ctx.getResources(), 1.3f));
	}

	@Test
	public void flagsKept()
	{
		assertFalse(Preference.isRated(ctx));
		Preference.setRated(ctx);
		assertTrue(Preference.isRated(ctx));
		// No call here registers, so this relies on the application's startup having set the flag.
		assertTrue(Preference.isRegistered(ctx));
	}
}

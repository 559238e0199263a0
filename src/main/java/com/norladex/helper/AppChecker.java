/*
 * Asks ActivityManager which process is in the foreground, whether a named process or service is
 * running, and which activity is on top of a process's task. getForegroundApp first looks for this
 * app's own process when it is foreground or visible. Failing that, it takes the first foreground
 * process that hosts no running service. isForegroundApp builds on that result, and
 * getActivityForApp takes such a result and looks up its task. A static boolean flag sits apart
 * from these queries and changes only through setBackgroundApp.
 */
package com.norladex.helper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AppChecker
{
	/**
	 * Starts false and is written only by setBackgroundApp; both getters below return it
	 * unchanged.
	 */
	private static boolean backgroundApp = false;

	public AppChecker()
	{
	}

	/**
	 * Returns null when neither pass finds a match. Each pass walks the process list once and
	 * stops at the first hit, so the list's order decides ties.
	 */
	public static ActivityManager.RunningAppProcessInfo getForegroundApp(final Context c)
	{
		ActivityManager.RunningAppProcessInfo info = null;
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext())
		{
			ActivityManager.RunningAppProcessInfo runningInfo = i.next();

			// Foreground and visible are tested in the same loop, so the first of this app's
			// entries that is either one wins, whatever its importance rank.
			if (runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& runningInfo.processName.equals(c.getPackageName()))
			{
				info = runningInfo;
				break;
			} else if (runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
					&& runningInfo.processName.equals(c.getPackageName()))
			{
				info = runningInfo;
				break;
			}
		}

		if (info == null)
		{
			// Fall back to any foreground process that is not a running service
			i = l.iterator();
			while (i.hasNext())
			{
				ActivityManager.RunningAppProcessInfo runningInfo = i.next();

				// A foreground process qualifies only if isRunningService finds no service whose
				// process has this name; the one listed package name is skipped, compared without
				// regard to case.
				if (runningInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& !isRunningService(runningInfo.processName, c)
						&& !runningInfo.processName.equalsIgnoreCase("com.kiwiple.ovjet.c2dm"))
				{
					info = runningInfo;
					break;
				}
			}
		}
		return info;
	}

	/**
	 * Uses an exact, case-sensitive match, so a sub-process named with a ":suffix" does not match
	 * its bare package name.
	 */
	public static boolean isRunning(final Context c, String processName)
	{
		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext())
		{
			ActivityManager.RunningAppProcessInfo runningInfo = i.next();

			if (runningInfo.processName.equals(processName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for a null target, or when no task's base activity belongs to a package named
	 * like the target process. The task's top activity is returned, not its base, so the result is
	 * what that task currently shows.
	 */
	public static ComponentName getActivityForApp(final Context context,
			ActivityManager.RunningAppProcessInfo target)
	{
		ComponentName c = null;

		if (target != null)
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// The 9999 cap bounds how many tasks come back; the loop takes the first matching task
			// in the returned order.
			List<ActivityManager.RunningTaskInfo> l = am.getRunningTasks(9999);
			Iterator<ActivityManager.RunningTaskInfo> i = l.iterator();

			while (i.hasNext())
			{
				ActivityManager.RunningTaskInfo runningTaskInfo = i.next();
				if (runningTaskInfo.baseActivity.getPackageName().equals(target.processName))
				{
					c = runningTaskInfo.topActivity;
					break;
				}
			}
		}
		return c;
	}

	/**
	 * Null or empty names return false without querying the system; otherwise the result is true
	 * at the first running service whose process name equals the given one.
	 */
	public static boolean isRunningService(String serviceName, Context c)
	{
		boolean bRet = false;
		if (serviceName == null || serviceName.length() == 0)
		{
			return bRet;
		} else
		{

			ActivityManager al = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningServices = al.getRunningServices(9999);
			Iterator<ActivityManager.RunningServiceInfo> i = runningServices.iterator();

			while (i.hasNext())
			{
				ActivityManager.RunningServiceInfo service = i.next();
				if (service.process.equals(serviceName))
				{
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}

	/**
	 * True only when the found process is this app's own; the fallback pass in getForegroundApp
	 * may return another package's process, and this comparison rejects it.
	 */
	public static boolean isForegroundApp(final Context c)
	{
		ActivityManager.RunningAppProcessInfo info = getForegroundApp(c);

		if (info != null && info.processName.equals(c.getPackageName()))
			return true;
		return false;
	}

	/**
	 * Returns the same flag as getBackgroundApp.
	 */
	public static boolean isRiseForegroundApp()
	{
		return backgroundApp;
	}

	public static boolean getBackgroundApp()
	{
		return backgroundApp;
	}

	public static void setBackgroundApp(boolean b)
	{
		backgroundApp = b;
	}
}

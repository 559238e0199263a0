/*
 * Initializes Parse on every process start. On first run only, it subscribes to push channels for
 * everyone and for the device language, then records that so later starts skip it.
 */
package com.norladex.pushdoll;

import android.app.Application;

import com.norladex.helper.Preference;
import com.parse.Parse;
import com.parse.PushService;

import java.util.Locale;

public class BaseApplication extends Application
{

	@Override
	public void onCreate()
	{
		super.onCreate();

		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");

		if (!Preference.isRegistered(getApplicationContext()))
		{
			// A language code such as "en" from the default locale names the second channel; it is
			// subscribed once, so a later locale change adds no channel.
			String code = Locale.getDefault().getLanguage();
			PushService.subscribe(getApplicationContext(), "", pushdoll.class);
			PushService.subscribe(getApplicationContext(), code, pushdoll.class);

			Preference.setRegistered(getApplicationContext());
		}
	}
}

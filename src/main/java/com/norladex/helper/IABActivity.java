/*
 * Runs one purchase screen: onCreate fires the buy intent sender from the product bundle, and its
 * result or a failure to launch goes to the IABServiceConnection singleton before the activity
 * finishes.
 */
package com.norladex.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

public class IABActivity extends Activity
{
	private static final int REQUEST_BUY = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle product = getIntent().getBundleExtra("product");
		// A missing bundle or BUY_INTENT throws too, ending in onFailure.
		try
		{
			PendingIntent pi = product.getParcelable("BUY_INTENT");
			startIntentSenderForResult(pi.getIntentSender(), REQUEST_BUY, new Intent(), 0, 0, 0);
		} catch (Exception e)
		{
			e.printStackTrace();
			IABServiceConnection.getInstance().onFailure();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
			IABServiceConnection.getInstance().onSuccess(data);
		else
			IABServiceConnection.getInstance().onFailure();
		finish();
	}
}

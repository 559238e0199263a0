/*
 * Singleton link to the in-app billing service, using API version 3 in every call. Once bound,
 * onServiceConnected stores the service and starts a background query for owned products. After 3
 * seconds those products are reported to native code, and each one it accepts is consumed.
 * purchaseProduct asks for a buy intent and starts IABActivity with it through the Handler; the
 * result comes back through onSuccess or onFailure. init must supply a Context before the service
 * connects or a purchase is made, because every service call uses its package name.
 */
package com.norladex.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class IABServiceConnection implements ServiceConnection
{
	private static String TAG = IABServiceConnection.class.getSimpleName();
	/**
	 * Null until the service connects and again after it disconnects; purchaseProduct does nothing
	 * while it is null.
	 */
	private IInAppBillingService mService;
	private Context ctx;
	private static IABServiceConnection sInstance;
	/**
	 * Bound to the looper of the thread that first touches this class, since the static
	 * initializer builds the instance; all posted work runs on that thread.
	 */
	private Handler handler = new Handler();

	private IABServiceConnection()
	{

	}

	static
	{
		sInstance = new IABServiceConnection();
	}

	/**
	 * Fetches owned in-app products off the main thread, then hands each one to native code on the
	 * Handler's thread.
	 */
	private class LoadPurchasedProduct extends AsyncTask<Void, Void, Bundle>
	{
		@Override
		protected Bundle doInBackground(Void... params)
		{
			Bundle purchasedProducts = null;
			try
			{
				// A null continuation token requests the first batch of owned items; an exception
				// is logged and leaves the result null.
				purchasedProducts = mService.getPurchases(3, ctx.getPackageName(), "inapp", null);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return purchasedProducts;
		}

		@Override
		protected void onPostExecute(Bundle params)
		{
			int response = params.getInt("RESPONSE_CODE");
			// Only response code 0 leads to delivery; any other code drops the result silently.
			if (response == 0)
			{
				final ArrayList<String> purchaseDataList = params.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				// Deliver already owned products to the game and consume them
				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							// The catch wraps the whole loop, so one malformed entry or failed
							// consume stops delivery of the entries after it.
							for (int i = 0; i < purchaseDataList.size(); i++)
							{
								String purchaseData = purchaseDataList.get(i);

								JSONObject o = new JSONObject(purchaseData);
								String purchaseToken = o.getString("purchaseToken");
								String productID = o.getString("productId");

								// Any value other than 1 leaves the product owned, so it is
								// reported again on the next connection's query.
								if (IABHelper.onSuccess(productID) == 1)
									mService.consumePurchase(3, ctx.getPackageName(), purchaseToken);

							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}, 3000);
			}
		}
	}

	public static IABServiceConnection getInstance()
	{
		return sInstance;
	}

	public void init(Context ctx)
	{
		this.ctx = ctx;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		// Querying owned products right after binding delivers purchases that were left unconsumed
		// earlier.
		mService = IInAppBillingService.Stub.asInterface(service);

		new LoadPurchasedProduct().execute();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
	}

	/**
	 * Does nothing while the service is not connected. With response code 0 the whole bundle,
	 * which carries the buy intent, is passed to IABActivity. An exception is only logged, so
	 * native code gets no onFailure from this path.
	 */
	public void purchaseProduct(String productID)
	{
		if (mService != null)
			try
			{
				final Bundle buyIntentBundle = mService.getBuyIntent(3, ctx.getPackageName(), productID,
						"inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

				int response = buyIntentBundle.getInt("RESPONSE_CODE");
				if (response == 0)
				{
					handler.post(new Runnable()
					{

						@Override
						public void run()
						{
							Intent i = new Intent(ctx, IABActivity.class);
							i.putExtra("product", buyIntentBundle);
							ctx.startActivity(i);
						}
					});
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
	}

	/**
	 * Handles the result intent of a finished purchase. Missing or unparsable purchase data throws
	 * into the catch, which reports onFailure with a null product ID. The purchase is consumed
	 * only when native code returns 1.
	 */
	public void onSuccess(Intent data)
	{
		data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		try
		{
			JSONObject jo = new JSONObject(purchaseData);

			String sku = jo.getString("productId");
			String token = jo.getString("purchaseToken");

			if (IABHelper.onSuccess(sku) == 1)
			{
				mService.consumePurchase(3, ctx.getPackageName(), token);
			}
		} catch (Exception e)
		{
			IABHelper.onFailure(null);

			e.printStackTrace();
		}

	}

	/**
	 * Reports a failed purchase to native code without a product ID.
	 */
	public void onFailure()
	{
		IABHelper.onFailure(null);
	}
}

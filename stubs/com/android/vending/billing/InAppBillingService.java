// Stand-in for the Play Store's billing service: it owns no purchase until one is added (purchase data by token), so the player has paid for nothing.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class InAppBillingService extends IInAppBillingService.Stub
{
	private static final String TAG = InAppBillingService.class.getSimpleName();
	private static final int ITEM_NOT_OWNED = 8;
	private Context ctx;
	public final LinkedHashMap<String, String> owned = new LinkedHashMap<String, String>();

	public InAppBillingService(Context c)
	{
		ctx = c;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		// Fills only the data list and ignores type and continuation token; Play's v3 service also
		// returns item and signature lists.
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
		Log.i(TAG, owned.size() + " owned by " + packageName);
		return b;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		if (owned.remove(purchaseToken) == null)
			return ITEM_NOT_OWNED;
		Log.i(TAG, "consumed " + purchaseToken);
		return 0;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Intent i = new Intent("com.android.vending.billing.PURCHASE");
		i.setPackage("com.android.vending");
		i.putExtra("sku", sku);
		i.putExtra("type", type);
		i.putExtra("payload", developerPayload);
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(ctx, 0, i,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		Log.i(TAG, "buy intent for " + sku);
		return b;
	}
}

/*
 * Forwards purchase requests to the billing connection and declares native result callbacks.
 */
package com.norladex.helper;

public class IABHelper
{
	public static void purchaseProduct(String productID)
	{
		IABServiceConnection.getInstance().purchaseProduct(productID);
	}

	public static native void onFailure(String productID);

	/**
	 * A return of 1 makes callers consume the purchase.
	 */
	public static native int onSuccess(String productID);
}

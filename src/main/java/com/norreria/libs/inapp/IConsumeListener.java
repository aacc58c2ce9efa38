package com.norreria.libs.inapp;

/**
 * This interface defines an Object that will be called when a Sku purchase is found or consumed.
 */
public interface IConsumeListener
{
	/**
	 * Called when a Sku purchase is found.
	 */
	public void onSkuPurchaseFound(Sku sku);

	/**
	 * Called when a Sku has been consumed successfully.
	 */
	public void onConsumeFinish(Sku sku);
}

package com.norreria.libs.inapp.providers;

import android.content.Intent;

import com.norreria.libs.inapp.Sku;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public interface IPaymentProvider {
    /**
     * Property name is used to map products to correct provider.
     */
    public String name = "";

    /**
     * Sets up the payment provider service to be able to process payments.
     */
    public void setCredentials(String clientID, String sandboxClientID, String receiverEmail);

    public boolean initialized();

    public void loadInventory();

    /**
     * Main method used for purchasing single SKU.
     *
     * Calling this method will present UI to the user
     * as well as return result after purchase was complete or canceled.
     *
     * @param sku SkuType to be purchased
     * @param listener that will receive result of purchase
     * @throws CantInitializePaymentProviderException
     */
    public boolean purchaseSku(Sku sku, ISkuPurchaseListener listener, boolean sandbox) throws CantInitializePaymentProviderException;

    /**
     * Overloaded version for convenience.
     *
     * @param sku SkuType to be purchased
     * @param listener that will receive result of purchase
     * @throws CantInitializePaymentProviderException
     */
    public boolean purchaseSku(String sku, ISkuPurchaseListener listener, boolean sandbox) throws CantInitializePaymentProviderException;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void onDestroy();
}

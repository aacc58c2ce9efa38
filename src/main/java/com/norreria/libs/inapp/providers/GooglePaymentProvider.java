/*
 * Wraps the IabHelper billing helper behind the provider interface. setCredentials creates the
 * helper and starts setup, and a successful setup queries the inventory, so owned Google SKUs
 * reach the consume listener. purchaseSku launches a flow tagged with a random payload. The host
 * forwards activity results through onActivityResult, and the helper then calls
 * onIabPurchaseFinished, which checks the payload and may consume the item. onDestroy disposes the
 * helper and nulls it, and the callbacks test for null to stop work after disposal.
 */
package com.norreria.libs.inapp.providers;

import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.badlogic.gdx.Gdx;
import com.norreria.libs.inapp.InAppPurchases;
import com.norreria.libs.inapp.Sku;
import com.norreria.libs.inapp.SkuMapper;
import com.norreria.libs.utils.Utils;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public class GooglePaymentProvider extends BasePaymentProvider implements IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener, IPaymentProvider {

    public static final Providers name = Providers.GOOGLE;
    private IabHelper mHelper;

    /**
     * onActivityResult forwards only results carrying this request code to the helper.
     */
    private static final int REQUEST_CODE_PURCHASE = 10001;
    /**
     * Payload of the latest purchase attempt, replaced on each purchaseSku call, so only the most
     * recent flow can pass verification.
     */
    private String mOnProcessPayload;

    public GooglePaymentProvider(InAppPurchases purchases, boolean debug) {
        super(purchases, debug);
    }

    public void setCredentials(String clientID, String sandboxClientID, String receiverEmail) {
        mHelper = new IabHelper(purchases.getActivity(), clientID);
        mHelper.enableDebugLogging(debug);
        mHelper.startSetup(this);
    }

    /**
     * True as soon as setCredentials has created the helper, even before asynchronous setup
     * completes, which is why purchaseSku checks isSetupDone separately.
     */
    public boolean initialized() {
        return mHelper != null;
    }

    public void loadInventory() {
        mHelper.queryInventoryAsync(this);
    }

    public boolean purchaseSku(String sku, ISkuPurchaseListener listener, boolean sandboxTest) throws CantInitializePaymentProviderException {
        return purchaseSku(SkuMapper.getInstance().get(name, sku), listener, sandboxTest);
    }

    public boolean purchaseSku(Sku sku, ISkuPurchaseListener listener, boolean sandboxTest) throws CantInitializePaymentProviderException {
        // The helper runs one operation at a time, so an overlapping request is reported to the
        // listener as BUSY and returns false without launching anything.
        if (mHelper.isAnyAsyncOperationInProgress()) {
            listener.finish(ISkuPurchaseListener.PurchaseStatus.BUSY, null);
            return false;
        }

        mOnProcessPayload = Utils.generateRandomString();
        if (mHelper.isSetupDone()) {
            mHelper.launchPurchaseFlow(purchases.getActivity(), sku.id, REQUEST_CODE_PURCHASE, this, mOnProcessPayload);
        } else {
            // Without finished setup, release builds throw, while debug builds skip the store and
            // report a successful consume for the SKU straight to purchases.
            if (!debug) {
                throw new CantInitializePaymentProviderException("IAB Helper is not set up!");
            } else {
                purchases.onConsumeFinish(sku, ISkuPurchaseListener.PurchaseStatus.SUCCESS, null);
            }
        }
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when there is no helper or the request code is not REQUEST_CODE_PURCHASE;
        // otherwise returns the helper's own answer.
        if (!initialized()) {
            return false;
        }

        if (requestCode == REQUEST_CODE_PURCHASE) {
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    private boolean verifyDeveloperPayload(Purchase p) {
        return p.getDeveloperPayload().equals(mOnProcessPayload);
    }

    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

        // CANCELED is the default, so a callback arriving after onDestroy still reports CANCELED;
        // the onPurchaseFinish call at the end runs in every branch.
        ISkuPurchaseListener.PurchaseStatus status = ISkuPurchaseListener.PurchaseStatus.CANCELED;
        if (mHelper != null) {
            if (result.isFailure()) {
                int response = result.getResponse();
                if (response == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {// item already owned
                    status = ISkuPurchaseListener.PurchaseStatus.ALREADY_BOUGHT;
                } else if (response == IabHelper.IABHELPER_USER_CANCELLED) {
                    status = ISkuPurchaseListener.PurchaseStatus.CANCELED;
                } else {
                    status = ISkuPurchaseListener.PurchaseStatus.FAIL;
                }
            } else if (!verifyDeveloperPayload(purchase)) {
                status = ISkuPurchaseListener.PurchaseStatus.FAIL;
            } else {
                status = ISkuPurchaseListener.PurchaseStatus.SUCCESS;
                // Consumable SKUs are consumed at once; onConsumeFinished later reports the
                // consume result apart from the purchase result.
                if (SkuMapper.getInstance().get(name, purchase.getSku()).consumable) {
                    Gdx.app.log("IAP", "SKU consumed");
                    mHelper.consumeAsync(purchase, this);
                }
            }
        }
        purchases.onPurchaseFinish(status, result.getMessage(), purchase, false);
    }

    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (mHelper == null) {
            return;
        }
        ISkuPurchaseListener.PurchaseStatus status = ISkuPurchaseListener.PurchaseStatus.FAIL;
        status = result.isSuccess() ? ISkuPurchaseListener.PurchaseStatus.SUCCESS : status;
        purchases.onConsumeFinish(sku, status, null);
    }

    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null)
            return;

        if (result.isFailure()) {
            if (debug)
                Gdx.app.log("IAP", "Failed to query inventory: " + result);
            return;
        }

        // Owned purchases are examined only when a consume listener is registered; each SKU mapped
        // to GOOGLE is checked against the inventory, reported as found, and consumed if
        // consumable.
        if (this.purchases.getConsumeListener() != null) {
            for (final Sku sku : SkuMapper.getInstance().getByProvider(name).values()) {
                if (inventory.hasPurchase(sku.id)) {
                    this.purchases.getConsumeListener().onSkuPurchaseFound(sku);
                    if (sku.isConsumable()) {

                        // Each restored consumable gets its own listener, which captures the
                        // loop's SKU and calls onConsumeFinish whatever the consume result was.
                        mHelper.consumeAsync(
                                inventory.getPurchase(sku.id), new IabHelper.OnConsumeFinishedListener() {
                                    @Override
                                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                                        purchases.getConsumeListener().onConsumeFinish(sku);
                                    }
                                });
                    }
                }
            }
        }

    }

    public void onIabSetupFinished(IabResult result) {
        // Setup failures only log in debug mode and leave the inventory unqueried; success starts
        // the query without a call to loadInventory.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            if (debug)
                Gdx.app.log("IAP", "Problem setting up in-app billing: " + result);
            return;
        } else if (purchases == null) {
            return;
        }

        mHelper.queryInventoryAsync(this);
    }
}

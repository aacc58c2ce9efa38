package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Play billing helper's IabHelper. There is no store here: it answers unpaid.
 * The purchase screen's result comes back as a cancel, or as an error when the screen says OK,
 * and the inventory holds no purchase. Only code among the tests may switch it to paid (the
 * package-private fields below).
 * Answers arrive later on the main looper, as the real helper's do.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /** Action of the purchase screen's Intent; its extras name the SKU and the payload. */
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_PAYLOAD = "developerPayload";

    /** The store's side: purchases owned, by SKU; filled only while paid. */
    static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    static boolean paid;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean asyncInProgress;
    private int purchaseRequestCode;
    private String purchaseSku;
    private String purchasePayload;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAnyAsyncOperationInProgress() {
        return asyncInProgress;
    }

    /** Runs the answer later on the main looper; the helper counts as busy until then. */
    private void later(final Runnable answer) {
        asyncInProgress = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                answer.run();
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(owned));
            }
        });
    }

    /** Opens the purchase screen for result; handleActivityResult gives the listener its answer. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload) {
        asyncInProgress = true;
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchasePayload = payload;
        purchaseListener = listener;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku)
                .putExtra(EXTRA_PAYLOAD, payload), requestCode);
    }

    /** False for any request code but the purchase flow's, or when no purchase is waiting. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        asyncInProgress = false;
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (resultCode == Activity.RESULT_OK && paid) {
            Purchase purchase = new Purchase(context.getPackageName(), purchaseSku, purchasePayload);
            owned.put(purchaseSku, purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            if (debugLogging) {
                Log.d("IabHelper", "Not paid for " + purchaseSku);
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Not paid."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        later(new Runnable() {
            @Override
            public void run() {
                owned.remove(purchase.getSku());
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
            }
        });
    }

    /** Drops every answer still to come. */
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        setupDone = false;
        asyncInProgress = false;
        purchaseListener = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}

/*
 * Sends SKU payments through the PayPal SDK. setCredentials stores the client IDs and receiver
 * email in static fields and starts PayPalService. purchaseSku builds a sale payment from the
 * SKU's price and name and starts PaymentActivity, and onActivityResult maps the outcome to a
 * status for purchases.onConsumeFinish. Both calls attach the configuration from createIntent, so
 * setCredentials must run before purchaseSku.
 */
package com.norreria.libs.inapp.providers;

import android.content.Intent;

import com.norreria.libs.inapp.InAppPurchases;
import com.norreria.libs.inapp.Sku;
import com.norreria.libs.inapp.SkuMapper;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public class PaypalPaymentProvider extends BasePaymentProvider implements IPaymentProvider {

    public static final Providers name = Providers.PAYPAL;
    /**
     * These fields are static, so every instance shares the credentials and environment set by the
     * latest setCredentials call and constructor.
     */
    private static String CONFIG_CLIENT_ID;

    private static String SANDBOX_CLIENT_ID;
    private static String CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_PRODUCTION;

    private static String CONFIG_RECEIVER_EMAIL;
    private Sku mPurchaseProduct;

    public PaypalPaymentProvider(InAppPurchases purchases, boolean debug) {
        super(purchases, debug);
        // A debug instance switches the shared environment to sandbox; a later non-debug instance
        // does not switch it back.
        if (debug) {
            CONFIG_ENVIRONMENT = PayPalConfiguration.ENVIRONMENT_SANDBOX;
        }
    }

    private static PayPalConfiguration config;

    public void setCredentials(String clientID, String sandboxClientID, String receiverEmail) {
        CONFIG_CLIENT_ID = clientID;
        SANDBOX_CLIENT_ID = sandboxClientID;

        CONFIG_RECEIVER_EMAIL = receiverEmail;
        Intent intent = createIntent(PayPalService.class);
        purchases.getActivity().startService(intent);
    }

    private Intent createIntent(Class cls) {
        config = new PayPalConfiguration();
        // Debug instances use the sandbox client ID, matching the sandbox environment chosen in
        // the constructor.
        if (!debug) {
            config.clientId(CONFIG_CLIENT_ID);
        } else {
            config.clientId(SANDBOX_CLIENT_ID);
        }

        config.environment(CONFIG_ENVIRONMENT);
        config.acceptCreditCards(true);
        Intent intent = new Intent(purchases.getActivity(), cls);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        return intent;
    }

    public boolean purchaseSku(String sku, ISkuPurchaseListener listener, boolean sandboxTest) throws CantInitializePaymentProviderException {
        return purchaseSku(SkuMapper.getInstance().get(Providers.PAYPAL, sku), listener, sandboxTest);
    }

    @Override
    public boolean purchaseSku(Sku sku, ISkuPurchaseListener listener, boolean sandboxTest) throws CantInitializePaymentProviderException {
        // The SKU is kept until onActivityResult reports it, then cleared, so only one payment is
        // tracked at a time.
        mPurchaseProduct = sku;
        SkuInfo info = purchases.getSkuInfo(mPurchaseProduct, sandboxTest);
        // Going through String.valueOf keeps the float's short decimal form: 0.99f becomes
        // BigDecimal 0.99, not a long binary expansion. The currency is always EUR.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(String.valueOf(info.price)), "EUR", info.name,
                PayPalPayment.PAYMENT_INTENT_SALE);

        // send the same configuration for restart resiliency
        Intent intent = createIntent(PaymentActivity.class);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        purchases.getActivity().startActivityForResult(intent, 19999);

        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 19999 matches purchaseSku's request code. RESULT_OK with a confirmation gives SUCCESS,
        // RESULT_CANCELED gives CANCELED, and anything else stays FAIL; the method returns false
        // in every case.
        if (requestCode == 19999) {
            ISkuPurchaseListener.PurchaseStatus status = ISkuPurchaseListener.PurchaseStatus.FAIL;
            if (resultCode == android.app.Activity.RESULT_OK) {
                PaymentConfirmation confirm =
                        data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    status = ISkuPurchaseListener.PurchaseStatus.SUCCESS;
                }
            } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                status = ISkuPurchaseListener.PurchaseStatus.CANCELED;
            }

            purchases.onConsumeFinish(mPurchaseProduct, status, null);
            mPurchaseProduct = null;
        }
        return false;
    }

    @Override
	public void onDestroy() {
        purchases.getActivity().stopService(new Intent(purchases.getActivity(), PayPalService.class));
	}

    @Override
    public void loadInventory() {
    }

    @Override
    public boolean initialized() {
        return true;
    }
}

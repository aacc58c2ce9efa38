/*
 * Shared base for payment providers: stores the purchases host and debug flag from the constructor
 * for subclasses to use.
 */
package com.norreria.libs.inapp.providers;

import com.norreria.libs.inapp.InAppPurchases;
import com.norreria.libs.inapp.Sku;

public abstract class BasePaymentProvider implements IPaymentProvider {
    protected InAppPurchases purchases;
    protected boolean debug;
    protected Sku sku;

    public static Providers name;

    public BasePaymentProvider(InAppPurchases purchases, boolean debug) {
        this.purchases = purchases;
        this.debug = debug;
    }

}

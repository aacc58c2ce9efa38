package com.android.vending.billing.util;

/**
 * Test side of the billing stand-in: the store's paid switch and what it holds as owned.
 */
public final class Store {

    private Store() {
    }

    /** Back to unpaid, nothing owned. */
    public static void reset() {
        IabHelper.paid = false;
        IabHelper.owned.clear();
    }

    public static void setPaid() {
        IabHelper.paid = true;
    }
}

package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Play billing helper's Inventory: the purchases owned when it was queried.
 */
public class Inventory {
    private final Map<String, Purchase> purchases;

    Inventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}

package com.android.vending.billing.util;

/**
 * Stands in for the Play billing helper's Purchase: one SKU bought by this app, with the developer
 * payload given when it was bought.
 */
public class Purchase {
    private final String packageName;
    private final String sku;
    private final String developerPayload;

    Purchase(String packageName, String sku, String developerPayload) {
        this.packageName = packageName;
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}

package com.norreria.libs.inapp.providers;

/**
 * Price and display name from which PaypalPaymentProvider builds a payment.
 */
public class SkuInfo {
    public float price;
    public String name;

    public SkuInfo(float price, String name) {
        this.price = price;
        this.name = name;
    }
}

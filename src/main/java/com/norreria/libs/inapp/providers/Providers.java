package com.norreria.libs.inapp.providers;

/**
 * Payment backends; SkuMapper lookups key SKUs by these values.
 */
public enum Providers {
    GOOGLE,
    PAYPAL,
    SAMSUNG,
    SLIDE_ME
}

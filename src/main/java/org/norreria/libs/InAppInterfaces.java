package org.norreria.libs;

/**
 * Callbacks of the in-app purchase flow.
 */
public final class InAppInterfaces {

    private InAppInterfaces() {
    }

    /**
     * Told once how a purchase ended.
     */
    public interface ISkuPurchaseListener {

        enum PurchaseStatus {
            SUCCESS, ALREADY_BOUGHT, CANCELED, FAIL, NO_SERVICE, BUSY
        }

        /**
         * @param message the provider's error text, or null
         */
        void finish(PurchaseStatus status, String message);
    }
}

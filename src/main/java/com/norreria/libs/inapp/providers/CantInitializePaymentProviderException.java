package com.norreria.libs.inapp.providers;

/**
 * This exception will be thrown when calling method of not properly initialized provider
 */
public class CantInitializePaymentProviderException extends Exception {
    public CantInitializePaymentProviderException(String message) {
        super(message);
    }
}

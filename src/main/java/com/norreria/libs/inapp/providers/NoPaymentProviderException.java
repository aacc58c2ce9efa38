package com.norreria.libs.inapp.providers;

/**
 *
 * This exception is thrown when no payment providers are available.
 */
public class NoPaymentProviderException extends Exception {
    public NoPaymentProviderException(String message) {
        super(message);
    }
}

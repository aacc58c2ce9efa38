package com.facebook;

/**
 * Stands in for the Facebook SDK's FacebookException: an error reported by the SDK.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

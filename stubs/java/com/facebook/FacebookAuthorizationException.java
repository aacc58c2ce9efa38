package com.facebook;

/**
 * Stands in for the Facebook SDK's FacebookAuthorizationException: a login or permission refused.
 */
public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

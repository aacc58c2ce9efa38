package com.facebook.login;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/**
 * Stands in for the Facebook SDK's LoginManager: the login screen's result reaches the registered
 * callback through the CallbackManager.
 */
public class LoginManager {
    /** Request code of the login screen. */
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, callback, new LoginResult());
    }
}

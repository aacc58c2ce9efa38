package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Facebook SDK's CallbackManager: hands the activity results of the SDK's screens
 * to the callbacks registered under their request codes.
 */
public class CallbackManager {
    private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

    private interface Handler {
        void onResult(int resultCode);
    }

    /** Made by LoginManager and ShareDialog: RESULT_OK gives success, anything else a cancel. */
    public <T> void register(int requestCode, final FacebookCallback<T> callback, final T success) {
        handlers.put(requestCode, new Handler() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(success);
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /** False when no callback waits on this request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onResult(resultCode);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}

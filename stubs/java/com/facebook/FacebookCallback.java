package com.facebook;

/**
 * Stands in for the Facebook SDK's FacebookCallback: how a login or share ends.
 */
public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}

package com.google.android.gms.tasks;

/**
 * Stands in for Play services' OnSuccessListener: hears a task's result when it succeeded.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}

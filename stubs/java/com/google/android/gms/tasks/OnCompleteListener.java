package com.google.android.gms.tasks;

/**
 * Stands in for Play services' OnCompleteListener: hears a task once it is done, whatever its end.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

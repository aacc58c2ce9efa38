package com.facebook.share;

/**
 * Stands in for the Facebook SDK's Sharer: the result a successful share hands its callback.
 */
public interface Sharer {
    class Result {
    }
}

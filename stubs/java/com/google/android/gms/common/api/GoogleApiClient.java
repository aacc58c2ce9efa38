package com.google.android.gms.common.api;

/**
 * Stands in for Play services' GoogleApiClient: a client that is connected or not; it starts
 * disconnected.
 */
public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

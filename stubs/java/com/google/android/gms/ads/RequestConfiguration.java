package com.google.android.gms.ads;

import java.util.List;

/**
 * Stands in for Play services' RequestConfiguration: the settings every later ad request uses.
 * No ad is ever served here, so the test devices it is given are not kept.
 */
public class RequestConfiguration {
    private RequestConfiguration() {
    }

    public static class Builder {
        public Builder setTestDeviceIds(List<String> ids) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

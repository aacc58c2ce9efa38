package com.google.android.gms.ads.doubleclick;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Play services' PublisherAdRequest: an ad request that names its test devices.
 */
public class PublisherAdRequest {
    private final List<String> testDevices;

    private PublisherAdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public List<String> getTestDevices() {
        return testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new ArrayList<String>(testDevices));
        }
    }
}

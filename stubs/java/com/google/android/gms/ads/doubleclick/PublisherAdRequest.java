package com.google.android.gms.ads.doubleclick;

/**
 * Stands in for Play services' PublisherAdRequest: an ad request that names its test devices.
 * No ad is ever served here, so the devices are not kept.
 */
public class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String device) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}

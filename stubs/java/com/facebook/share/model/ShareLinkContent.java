/*
 * Unlike the SDK's ShareLinkContent, which extends ShareContent and is Parcelable, this stub just
 * keeps the four values its builder was given.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stands in for the Facebook SDK's ShareLinkContent: a link to share, with its quote, hashtag and
 * image.
 */
public class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;
    private final ShareHashtag shareHashtag;
    private final Uri imageUrl;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        quote = b.quote;
        shareHashtag = b.shareHashtag;
        imageUrl = b.imageUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;
        private ShareHashtag shareHashtag;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}

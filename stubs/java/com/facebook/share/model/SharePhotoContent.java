package com.facebook.share.model;

/**
 * Stands in for the Facebook SDK's SharePhotoContent: the photo kind of share content.
 */
public class SharePhotoContent {
}

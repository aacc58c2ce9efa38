package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stands in for the Facebook SDK's ShareDialog: hands the share to the installed Facebook app as an
 * ACTION_SEND Intent started for result.
 */
public class ShareDialog {
    /** Request code of the share screen. */
    public static final int REQUEST_CODE = 64207;
    public static final String FACEBOOK_APP = "com.facebook.katana";
    public static final String EXTRA_QUOTE = "com.facebook.share.QUOTE";
    public static final String EXTRA_HASHTAG = "com.facebook.share.HASHTAG";
    public static final String EXTRA_IMAGE_URL = "com.facebook.share.IMAGE_URL";

    /** Set by the first dialog made; canShow asks its package manager. */
    private static Context appContext;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    private static Intent shareIntent() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_APP);
    }

    /**
     * Whether an installed Facebook app takes the share (the same for every kind of content);
     * false before any dialog was made.
     */
    public static boolean canShow(Class<?> contentType) {
        return appContext != null
                && !appContext.getPackageManager().queryIntentActivities(shareIntent(), 0).isEmpty();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, new Sharer.Result());
    }

    /** The link goes as the Intent's text; quote, hashtag and image as extras. */
    public void show(ShareLinkContent content) {
        Intent intent = shareIntent().putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()))
                .putExtra(EXTRA_QUOTE, content.getQuote());
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        if (content.getImageUrl() != null) {
            intent.putExtra(EXTRA_IMAGE_URL, content.getImageUrl().toString());
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

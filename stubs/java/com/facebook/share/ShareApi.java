package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Facebook SDK's ShareApi: posts content straight to the logged-in user's feed
 * (kept here, in order) and reports through the callback.
 */
public final class ShareApi {
    private static final List<ShareLinkContent> posted = new ArrayList<ShareLinkContent>();

    private ShareApi() {
    }

    /** Needs an access token that grants publish_actions; reports an error otherwise. */
    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !token.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("publish_actions permission required"));
            return;
        }
        posted.add(content);
        callback.onSuccess(new Sharer.Result());
    }

    public static List<ShareLinkContent> getPosted() {
        return posted;
    }
}

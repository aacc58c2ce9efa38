/*
 * Publishes a message to Facebook as a link share, through the share dialog when the device
 * supports it, or else through a direct API share when a profile and publish permission exist.
 * publish stores the message and action, and handlePendingAction clears the action and runs the
 * matching routine. A routine that can do neither puts its action back as pending; a later login
 * success retries it, while a cancel or authorization error drops it. The activity must forward
 * onCreate, onSaveInstanceState and onActivityResult.
 */
package com.norreria.machaca.android.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookHelper implements FacebookCallback<LoginResult> {
    public enum PendingAction {
        NONE,
        SHARE_LINK,
        POST_STATUS_UPDATE
    }

    /**
     * Bundle key for the pending action's enum name; the message itself is not saved.
     */
    private static final String PENDING_ACTION_BUNDLE_KEY = "com.norreria.badfermin:PendingAction";
    private boolean isResumed = false;
    /**
     * NONE means nothing waits; set back to an action only by a routine that could not share.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Computed once at construction; when true, every share goes through the dialog and needs no
     * token.
     */
    private final boolean canPresentShareDialog;
    private final boolean canPresentShareDialogWithPhotos;
    /**
     * Cleared only after a direct API share, so it stays set after a dialog share.
     */
    private FBPublishMessage pendingMessage;
    private FacebookCallback<Sharer.Result> shareCallback;
    private final ShareDialog shareDialog;
    private CallbackManager callbackManager;

    public FacebookHelper(Activity activity) {
        shareCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }

            @Override
            public void onSuccess(Sharer.Result result) {

            }
        };
        // One callback manager receives both login results, handled by this object, and
        // share-dialog results, handled by shareCallback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, shareCallback);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
        canPresentShareDialogWithPhotos = ShareDialog.canShow(SharePhotoContent.class);
    }

    /**
     * Restores the action saved by onSaveInstanceState, so a login result after recreation can
     * still find it.
     */
    public final void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
            pendingAction = PendingAction.valueOf(name);
        }
    }

    public final void onSaveInstanceState(Bundle outState) {
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    /**
     * Without this forwarding neither login nor share-dialog callbacks fire.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handlePendingAction() {
        // Copying before clearing lets a routine that cannot share store its action again without
        // this method overwriting it afterwards.
        PendingAction previouslyPendingAction = pendingAction;
        // These actions may re-set pendingAction if they are still pending, but we assume they
        // will succeed.
        pendingAction = PendingAction.NONE;

        switch (previouslyPendingAction) {
            case NONE:
                break;
            case POST_STATUS_UPDATE:
                postStatusUpdate();
                break;
            case SHARE_LINK:
                shareLink();
                break;
        }
    }

    /**
     * allowNoToken is true, so the attempt runs even without a token. Example: publish(SHARE_LINK,
     * msg) with no dialog support and no token leaves pendingAction at SHARE_LINK until a login
     * success retries it.
     */
    public void publish(PendingAction action, FBPublishMessage message) {
        pendingMessage = message;
        pendingAction = action;
        performPublish(action, true);
    }

    private void shareLink() {
        // A message lost across a recreate drops the action, as in postStatusUpdate.
        if (pendingMessage == null) return;
        Profile profile = Profile.getCurrentProfile();
        // Only the URL goes into this share; message, hashtag and image are used only by
        // postStatusUpdate.
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(pendingMessage.url))
                .build();
        if (canPresentShareDialog) {
            shareDialog.show(shareContent);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(shareContent, shareCallback);
            pendingMessage = null;
        } else {
            pendingAction = PendingAction.SHARE_LINK;
        }
    }

    private void postStatusUpdate() {
        // Uses the message as the quote and adds hashtag and image only when they are set.
        if (pendingMessage == null) return;
        Profile profile = Profile.getCurrentProfile();
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                .setQuote(pendingMessage.message)
                .setContentUrl(Uri.parse(pendingMessage.url));

        if (pendingMessage.hashtag != null) {
            ShareHashtag hashtag = new ShareHashtag.Builder()
                    .setHashtag(pendingMessage.hashtag)
                    .build();
            builder.setShareHashtag(hashtag);
        }
        if (pendingMessage.imageUrl != null) {
            builder.setImageUrl(Uri.parse(pendingMessage.imageUrl));
        }

        ShareLinkContent shareContent = builder.build();
        // With neither dialog nor permission, the action stays pending for the next login success.
        if (canPresentShareDialog) {
            shareDialog.show(shareContent);
        } else if (profile != null && hasPublishPermission()) {
            ShareApi.share(shareContent, shareCallback);
            pendingMessage = null;
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    private boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    /**
     * With allowNoToken false, nothing runs unless a token exists.
     */
    private void performPublish(PendingAction action, boolean allowNoToken) {
        if (AccessToken.getCurrentAccessToken() != null || allowNoToken) {
            pendingAction = action;
            handlePendingAction();
        }
    }

    public void onResume(Context context) {
        isResumed = true;
    }

    public void onPause(Context context) {
        isResumed = false;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        handlePendingAction();
    }

    @Override
    public void onCancel() {
        if (pendingAction != PendingAction.NONE) {
            pendingAction = PendingAction.NONE;
        }
    }

    /**
     * Only authorization failures drop the pending action; other errors keep it for a later login.
     */
    @Override
    public void onError(FacebookException exception) {
        if (pendingAction != PendingAction.NONE &&
                exception instanceof FacebookAuthorizationException) {
            pendingAction = PendingAction.NONE;
        }
    }
}

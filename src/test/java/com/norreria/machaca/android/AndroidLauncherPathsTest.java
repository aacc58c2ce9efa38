/*
 * Drives AndroidLauncher under Robolectric through its purchase, Facebook share and Google sign-in
 * branches. It uses the launch, listener, heard, startedActions, installPlayServices, gameCreated
 * and signIn members inherited from LauncherTestBase. A share waiting for a login is observed only
 * through the PendingAction key that FacebookHelper writes when instance state is saved. That is
 * the same Bundle a recreate would restore from, so the asserts also fix what survives a recreate.
 */
package com.norreria.machaca.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.Games;
import com.norreria.machaca.android.social.FBPublishMessage;
import com.norreria.machaca.android.social.FacebookHelper;
import com.norreria.machaca.enums.SocialMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener.PurchaseStatus;
import org.norreria.libs.social.AchievementsManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/**
 * The branches AndroidLauncher's jobs rest on: purchases without a service and while busy, the
 * Facebook share waiting for a login, and sign-in replaying the screen asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherPathsTest extends LauncherTestBase {

    @Test
    public void purchase_withoutPlayServices_answersNoService() {
        // Without installPlayServices the purchase returns false and reports NO_SERVICE, and no
        // purchase intent is ever started.
        AndroidLauncher activity = launch().get();
        assertFalse(activity.purchaseSku("ads_free", listener));
        assertEquals(Arrays.asList(PurchaseStatus.NO_SERVICE), heard);
        assertFalse(startedActions(activity).contains(IabHelper.ACTION_PURCHASE));
    }

    @Test
    public void purchase_whileOneIsOpen_answersBusy() {
        installPlayServices();
        AndroidLauncher activity = launch().get();
        // The first call opens the purchase flow and adds nothing to heard. The second, made while
        // that flow is open, is answered BUSY and starts no second purchase intent.
        activity.purchaseSku("ads_free", listener);
        activity.purchaseSku("character_unlock", listener);
        assertEquals(Arrays.asList(PurchaseStatus.BUSY), heard);
        assertEquals(1, Collections.frequency(startedActions(activity), IabHelper.ACTION_PURCHASE));
    }

    /**
     * Returns what the helper would restore after a recreate; "NONE" means no share is waiting.
     */
    private static String pending(ActivityController<AndroidLauncher> c) {
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        return saved.getString("com.norreria.badfermin:PendingAction");
    }

    @Test
    public void facebookShare_waitsForLogin_cancelAndRefusalDropIt() {
        ActivityController<AndroidLauncher> c = launch();
        AndroidLauncher activity = c.get();
        // With no access token the share waits for a login, and a cancelled login result drops it.
        activity.shareFacebook(SocialMessages.RESULT, "I lifted 42");
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("NONE", pending(c));

        activity.shareFacebook(SocialMessages.RESULT, "I lifted 43");
        assertEquals("POST_STATUS_UPDATE", pending(c));
        // A token carrying publish_actions and a current profile let the OK login result post the
        // waiting quote once and then clear the wait.
        AccessToken.setCurrentAccessToken(new AccessToken(Collections.singleton("publish_actions")));
        Profile.setCurrentProfile(new Profile());
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(1, ShareApi.getPosted().size());
        assertEquals("I lifted 43", ShareApi.getPosted().get(0).getQuote());
        assertEquals("NONE", pending(c));

        // A login error keeps the share waiting unless the login was refused.
        AccessToken.setCurrentAccessToken(null);
        FacebookHelper helper = new FacebookHelper(activity);
        FBPublishMessage message = new FBPublishMessage();
        message.url = "https://example.com/game";
        helper.publish(FacebookHelper.PendingAction.SHARE_LINK, message);
        // One Bundle is reused, and each save overwrites the PendingAction key.
        Bundle saved = new Bundle();
        helper.onError(new FacebookException("network"));
        helper.onSaveInstanceState(saved);
        assertEquals("SHARE_LINK", saved.getString("com.norreria.badfermin:PendingAction"));
        helper.onError(new FacebookAuthorizationException("refused"));
        helper.onSaveInstanceState(saved);
        assertEquals("NONE", saved.getString("com.norreria.badfermin:PendingAction"));

        // Restored by a recreate, a shared link's wait has no message left: a login drops it.
        saved.putString("com.norreria.badfermin:PendingAction", "SHARE_LINK");
        helper = new FacebookHelper(activity);
        helper.onCreate(saved);
        // After onCreate restores SHARE_LINK from the Bundle, this successful login finds no
        // message to post and clears the wait instead.
        helper.onSuccess(new LoginResult());
        helper.onSaveInstanceState(saved);
        assertEquals("NONE", saved.getString("com.norreria.badfermin:PendingAction"));
    }

    @Test
    public void silentSignInAtStart_tellsTheAchievementsProvider() {
        installPlayServices();
        gameCreated();
        // Signed in before, the Play Games scope not on record: the silent sign-in succeeds.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount());
        launch();
        // The silent sign-in run by the launch must reach the achievements provider, which then
        // reports itself signed in.
        assertTrue(AchievementsManager.getInstance().getProvider().isSignIn());
    }

    @Test
    public void openAchievements_beforeSignIn_opensThemOnceSignedIn() {
        installPlayServices();
        ActivityController<AndroidLauncher> c = launch();
        AndroidLauncher activity = c.get();
        // Before sign-in no achievements screen starts; by this point two sign-in intents have
        // been started.
        activity.openAchievements();
        assertEquals(Arrays.asList(GoogleSignInClient.ACTION_SIGN_IN, GoogleSignInClient.ACTION_SIGN_IN),
                startedActions(activity));
        // The sign-in screen signs the account in and closes; the launcher starts again.
        signIn();
        // Cycling the launcher through pause, stop and restart after signIn makes it replay the
        // request it was asked for, so the only started action is the achievements screen.
        c.pause().stop().restart();
        assertEquals(Arrays.asList(Games.ACTION_SHOW_ACHIEVEMENTS), startedActions(activity));
    }
}

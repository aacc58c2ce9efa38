/*
 * Shared set-up for the launcher tests. It has a @Before that resets static state, plus helpers
 * that install Play services, sign in, build and idle an activity, pull the Intents it started,
 * and load the characters the game would create. Test classes extend it and read heard, which
 * listener fills with each purchase status in the order the launcher reports them. Static state
 * outlives a single test, so resetStandIns must run before each one.
 */
package com.norreria.machaca.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.vending.billing.util.Store;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.share.ShareApi;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norreria.machaca.enums.GameAchievementsSettings;
import com.norreria.machaca.settings.CharacterSettings;
import com.norreria.machaca.system.DatabaseGame;

import org.junit.Before;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.social.AchievementsManager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import hotchemi.android.rate.AppRate;

/**
 * Starts AndroidLauncher as Robolectric does, with the stand-ins' and singletons' state cleared.
 */
public abstract class LauncherTestBase {

    /** The answers the game's purchase listener heard. */
    protected final List<ISkuPurchaseListener.PurchaseStatus> heard = new ArrayList<>();
    /**
     * Passed to purchaseSku; it records only the status and ignores the message.
     */
    protected final ISkuPurchaseListener listener = new ISkuPurchaseListener() {
        @Override
        public void finish(PurchaseStatus status, String message) {
            heard.add(status);
        }
    };

    @Before
    public void resetStandIns() throws Exception {
        // Clears the static state that earlier tests left behind in Store, sign-in, Games, the
        // Facebook token and profile, ShareApi and Crashlytics.
        Store.reset();
        GoogleSignIn.setLastSignedInAccount(null);
        Games.getUnlockedAchievements().clear();
        Games.getBestScores().clear();
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        ShareApi.getPosted().clear();
        FirebaseCrashlytics.getInstance().getRecordedExceptions().clear();
        // Nulls each class's instance field so that no object from an earlier test stays reachable
        // through it. Each name must match a field declared on that exact class, or
        // getDeclaredField throws.
        for (Class<?> c : new Class<?>[]{DatabaseGame.class, AchievementsManager.class,
                GameAchievementsSettings.class, CharacterSettings.class}) {
            setStatic(c, "instance");
        }
        // AppRate keeps its object in a field named singleton instead of instance.
        setStatic(AppRate.class, "singleton");
    }

    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Google Play services present on the device. */
    protected static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, and idle then runs what start-up
     * posted to the main looper. Each call builds a new activity and leaves earlier ones alive.
     */
    protected static ActivityController<AndroidLauncher> launch() {
        ActivityController<AndroidLauncher> c = Robolectric.buildActivity(AndroidLauncher.class).setup();
        idle();
        return c;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An account signed in with the Play Games scope (the sign-in screen's part). */
    protected static void signIn() {
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray()));
    }

    /** The latest Intent the activity started and not yet asked for, or null. */
    protected static Intent nextStarted(AndroidLauncher activity) {
        // Each call consumes one recorded start, so a second call returns the next Intent or null.
        ShadowActivity.IntentForResult i = shadowOf(activity).getNextStartedActivityForResult();
        return i == null ? null : i.intent;
    }

    /** The actions of every Intent the activity started since last asked, latest first. */
    protected static List<String> startedActions(AndroidLauncher activity) {
        List<String> actions = new ArrayList<>();
        // Calls nextStarted until it returns null, so the record is empty afterwards.
        for (Intent i; (i = nextStarted(activity)) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    /** What MainGame.create() sets up on the GL thread (which never runs here): the characters. */
    protected static void gameCreated() {
        // ids and points are parallel arrays: index i becomes the character's number and points[i]
        // its threshold, ascending from 0 to 20000.
        String[] ids = {"arnold", "peter", "mario", "carlo", "terry", "david", "jaselfor", "stallion", "hogan", "dwayne"};
        int[] points = {0, 750, 2000, 4000, 8000, 10000, 12000, 15000, 18000, 20000};
        for (int i = 0; i < ids.length; i++) {
            CharacterSettings.getInstance().add(i, ids[i], points[i], 0);
        }
        // Achievements are built from the characters just added, so the adds must come first.
        GameAchievementsSettings.getInstance().initialize(CharacterSettings.getInstance().getCharacters());
    }
}

/*
 * Checks AndroidLauncher's calls from the game, one job per test: Facebook sharing, purchase
 * flows, Play Games, banner ads, analytics, the rate prompt, storage and the exit path. Each test
 * builds activities through the base class's launch(), which idles the main looper. It then reads
 * what they did from recorded library state (started Intents, logged Firebase events, Games scores
 * and achievements) and from DatabaseGame. The base class's @Before clears that static state
 * first, so each test starts with no sign-in, no owned purchases and fresh singletons.
 */
package com.norreria.machaca.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Store;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norreria.machaca.enums.SocialMessages;
import com.norreria.machaca.system.DatabaseGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener.PurchaseStatus;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * AndroidLauncher's jobs as Robolectric starts it: Facebook sharing, purchases, Play Games, ads,
 * analytics, the rate prompt, storage and its other calls from the game (its start is
 * AndroidLauncherStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest extends LauncherTestBase {

    /**
     * Bundle key under which the launcher saves a share that is still waiting; the test reads it
     * back after a recreate.
     */
    private static final String PENDING_KEY = "com.norreria.badfermin:PendingAction";

    @Test
    public void shareFacebook_dialogOrPendingAcrossRecreate() throws Exception {
        // No Facebook app and no login: the share waits, and the wait survives a recreate.
        signIn(); // to Play Games, so no sign-in screen opens
        ActivityController<AndroidLauncher> c = launch();
        c.get().shareFacebook(SocialMessages.RESULT, "I lifted 42");
        // With no Facebook app registered, the share starts no activity and is kept as a pending
        // action instead.
        assertNull(nextStarted(c.get()));
        // Recreating runs the save and restore of instance state, so the pending action must
        // travel through the Bundle to reach the new instance.
        c.recreate();
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        assertEquals("POST_STATUS_UPDATE", saved.getString(PENDING_KEY));

        // Registers an activity in the Facebook app's package that accepts plain-text ACTION_SEND,
        // so the next launch finds the app and shares directly.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        ComponentName fb = new ComponentName(ShareDialog.FACEBOOK_APP, "ComposerActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(fb);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(fb, filter);
        // A fresh activity after the registration; the sign-in from the first half is static and
        // still holds.
        AndroidLauncher activity = launch().get();
        activity.shareFacebook(SocialMessages.RESULT, "I lifted 42");
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the game link. The message goes in as the quote, along with the fixed
        // hashtag and the share image URL from resources.
        assertEquals("https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("I lifted 42", share.getStringExtra(ShareDialog.EXTRA_QUOTE));
        assertEquals("#machomachaca", share.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        assertEquals(activity.getString(R.string.share_image_url), share.getStringExtra(ShareDialog.EXTRA_IMAGE_URL));
    }

    /** Opens the purchase screen for the SKU and answers it with the result code. */
    private void buy(AndroidLauncher activity, String sku, int resultCode) {
        // purchaseSku returns true once the flow starts, and the started Intent carries the SKU.
        // receiveResult then feeds the result code back through onActivityResult under that
        // screen's request code.
        assertTrue(activity.purchaseSku(sku, listener));
        Intent screen = nextStarted(activity);
        assertEquals(sku, screen.getStringExtra(IabHelper.EXTRA_SKU));
        shadowOf(activity).receiveResult(screen, resultCode, null);
    }

    @Test
    public void purchasesUnpaid_cancelledOrFailed_nothingStored() {
        installPlayServices();
        AndroidLauncher activity = launch().get();
        // A cancel comes back as CANCELED. Without Store.setPaid, a RESULT_OK still comes back as
        // FAIL, because the billing helper answers an unpaid OK with an error.
        buy(activity, "ads_free", Activity.RESULT_CANCELED);
        buy(activity, "character_unlock", Activity.RESULT_OK);
        assertEquals(Arrays.asList(PurchaseStatus.CANCELED, PurchaseStatus.FAIL), heard);
        // Neither purchase stored a flag, and no purchase event was logged.
        assertFalse(activity.findValue("k8zbhFCb67"));
        assertFalse(activity.findValue("2011FGMR4EVR"));
        assertTrue(FirebaseAnalytics.getInstance(activity).getLoggedEvents().isEmpty());
    }

    @Test
    public void purchasesPaid_loggedThenOwnedSkusSetFlagsAtStart() {
        // Set before the launch so that the billing helper answers RESULT_OK with a purchase and
        // records it as owned.
        Store.setPaid();
        installPlayServices();
        AndroidLauncher activity = launch().get();
        buy(activity, "ads_free", Activity.RESULT_OK);
        buy(activity, "character_unlock", Activity.RESULT_OK);
        assertEquals(Arrays.asList(PurchaseStatus.SUCCESS, PurchaseStatus.SUCCESS), heard);
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).getLoggedEvents();
        // One PURCHASE event per bought SKU, in the order bought.
        assertEquals(FirebaseAnalytics.Event.PURCHASE, events.get(0).first);
        assertEquals("ads_free", events.get(0).second.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("character_unlock", events.get(1).second.getString(FirebaseAnalytics.Param.ITEM_ID));
        // The flag is not stored at purchase time; it only arrives through the inventory on a
        // later start.
        assertFalse(activity.findValue("k8zbhFCb67"));

        // Next start: the inventory holds both, the consume listener stores the flags.
        AndroidLauncher next = launch().get();
        assertTrue(next.findValue("k8zbhFCb67"));
        assertTrue(next.findValue("2011FGMR4EVR"));
    }

    @Test
    public void playGames_signedInAtStart_leaderboards_scoreAndAchievements() {
        installPlayServices();
        signIn();
        AndroidLauncher activity = launch().get();
        // Signed in before start, so no sign-in screen is started.
        assertNull(nextStarted(activity));
        activity.openLeaderboards();
        assertEquals(Games.ACTION_SHOW_LEADERBOARDS, nextStarted(activity).getAction());

        // Fills the character list, which the GL thread would otherwise set up, so that
        // notifyPoints has thresholds to compare against.
        gameCreated();
        // A round ends as GameScreen ends it: the total, then the characters open by best.
        activity.notifyPoints(1000);
        assertEquals(Long.valueOf(1000), Games.getBestScores().get(activity.getString(R.string.leaderboard_weight_lifted)));
        assertEquals(Arrays.asList("achievement-arnold", "achievement-peter"), sorted(Games.getUnlockedAchievements()));
        activity.unlockAchievement("mario");
        assertTrue(Games.getUnlockedAchievements().contains(activity.getString(R.string.achievement_mario)));
        // Games' record is cleared, and a second unlock of mario still sends nothing, so the
        // launcher itself remembers what it has already unlocked.
        Games.getUnlockedAchievements().clear();
        activity.unlockAchievement("mario");
        assertTrue(Games.getUnlockedAchievements().isEmpty());
    }

    /**
     * Copies and sorts into natural String order, so an unordered collection can be compared with
     * a fixed list; the returned list is fixed-size.
     */
    private static List<String> sorted(java.util.Collection<String> c) {
        String[] a = c.toArray(new String[0]);
        Arrays.sort(a);
        return Arrays.asList(a);
    }

    @Test
    public void ads_bannerShownAndHidden_enabledByNetwork() {
        AndroidLauncher activity = launch().get();
        activity.showAds(true);
        // The visibility is checked only after idle, so anything showAds posts to the main looper
        // has run.
        idle();
        assertEquals(View.VISIBLE, activity.getAdView().getVisibility());
        activity.showAds(false);
        idle();
        assertEquals(View.GONE, activity.getAdView().getVisibility());
        assertTrue(activity.areAdsEnabled());
        // With no active network, areAdsEnabled turns false even though the banner was just shown.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(activity.areAdsEnabled());
    }

    @Test
    public void analytics_eventsAndExceptions() {
        AndroidLauncher activity = launch().get();
        // trackEvent becomes one Firebase event named by the category, with the action as
        // content_type, the label as content and the value stored as a long.
        activity.getGAITracker().trackEvent("Game", "share", "facebook", 3);
        Pair<String, Bundle> event = FirebaseAnalytics.getInstance(activity).getLoggedEvents().get(0);
        assertEquals("Game", event.first);
        assertEquals("share", event.second.getString("content_type"));
        assertEquals("facebook", event.second.getString("content"));
        assertEquals(3, event.second.getLong("value"));
        Exception e = new IllegalStateException("boom");
        // trackException hands the exception object itself to Crashlytics.
        activity.getGAITracker().trackException("info", e, false);
        assertEquals(Arrays.asList(e), FirebaseCrashlytics.getInstance().getRecordedExceptions());
    }

    @Test
    public void ratePrompt_afterInstallDaysAndLaunches_clickTracked() {
        AndroidLauncher first = launch().get();
        first.onApplicationCreated();
        idle();
        // On the first launch the prompt does not show.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Two days after install, the third launch.
        first.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        // The install date, backdated by 2 × 24 × 3600 × 1000 = 172,800,000 ms, plus two more
        // launches makes this the third launch counted in the shared preferences. The dialog shows
        // on that launch.
        launch();
        AndroidLauncher third = launch().get();
        System.gc();
        third.onApplicationCreated();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button's click is logged as an App event, with content_type rate and the
        // button constant as its value.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Pair<String, Bundle> event = FirebaseAnalytics.getInstance(third).getLoggedEvents().get(0);
        assertEquals("App", event.first);
        assertEquals("rate", event.second.getString("content_type"));
        assertEquals(AlertDialog.BUTTON_NEGATIVE, event.second.getLong("value"));
    }

    @Test
    public void storage_readsAndWritesDatabaseGame() {
        AndroidLauncher activity = launch().get();
        // saveValue with one argument stores true. The launcher and direct DatabaseGame writes
        // share one store, as the reads in both directions show.
        activity.saveValue("a");
        activity.saveValue("b", false);
        activity.saveInt("n", 7);
        DatabaseGame.getInstance().updateOrInsert("@b", 5);
        assertTrue(DatabaseGame.getInstance().findValueBool("a"));
        assertEquals(7, DatabaseGame.getInstance().findValue("n", 0));
        assertTrue(activity.findValue("a"));
        assertFalse(activity.findValue("b"));
        assertEquals(7, activity.getInt("n"));
        assertEquals(5, activity.getInt("@b"));
        // An unknown key reads as 0, not as an error.
        assertEquals(0, activity.getInt("missing"));
        // findAll's key order is not fixed, so the keys are sorted; '@' (0x40) sorts before
        // lowercase letters, which puts @b first.
        assertEquals(Arrays.asList("@b", "a", "b", "n"), sorted(Arrays.asList(activity.findAll().toArray(String.class))));
    }

    @Test
    public void exitLanguageTranslationPriceRestored() {
        AndroidLauncher activity = launch().get();
        Locale locale = Locale.getDefault();
        // Only the language part of the default locale is returned. The default is put back right
        // after, so later tests keep it.
        Locale.setDefault(new Locale("es", "MX"));
        assertEquals("es", activity.getLanguage());
        Locale.setDefault(locale);
        assertEquals("https://example.com/game", activity.getTranslationForString("app_share_link"));
        assertEquals(0f, activity.getPriceForSku("ads_free"), 0f);
        assertTrue(activity.areTransactionRestored());

        SecurityManager before = System.getSecurityManager();
        // This manager lets every permission through, so the old manager can be restored
        // afterwards. It throws on System.exit, so exit's shutdown becomes an exception carrying
        // the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.exit();
            throw new AssertionError("exit returned");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // exit also killed the process, as ShadowProcess records; the finish only shows after the
        // looper idles.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        idle();
        assertTrue(activity.isFinishing());
    }
}

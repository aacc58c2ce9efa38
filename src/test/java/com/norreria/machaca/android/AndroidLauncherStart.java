/*
 * Drives one AndroidLauncher through its whole life under Robolectric and checks what onCreate set
 * up. Play services are installed first. The checks cover a content layout with a game view below
 * a hidden banner, a Google purchase provider able to pay, a Facebook helper, the Google SKU map,
 * enabled achievements, an analytics tracker and one counted launch for the rate prompt. Private
 * fields are read by reflection through field(), and everything built is printed before the
 * asserts run.
 */
package com.norreria.machaca.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.norreria.libs.inapp.InAppPurchases;
import com.norreria.libs.inapp.SkuMapper;
import com.norreria.libs.inapp.providers.GooglePaymentProvider;
import com.norreria.libs.inapp.providers.Providers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.libs.social.AchievementsManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The start command (README): AndroidLauncher through create, start, resume, pause and destroy,
 * printing what it built and checking the start's job (the layout, purchases, analytics, SKUs,
 * achievements, rate prompt as onCreate sets them up).
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherStart {

    @Test
    public void start() throws Exception {
        // Registered before the activity is built, so that onCreate already finds a package named
        // com.google.android.gms installed.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);

        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class)
                .create().start().resume();
        // Runs the work that start-up posted to the main looper before any state is read. This
        // includes answers the billing helper posts there, such as its setup result.
        shadowOf(Looper.getMainLooper()).idle();
        AndroidLauncher activity = controller.get();

        // The content frame's first child is taken as the launcher's RelativeLayout; the cast
        // throws ClassCastException if onCreate set a different root.
        RelativeLayout layout = (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("content view: " + layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            System.out.println("  child " + i + ": " + layout.getChildAt(i));
        }
        // Index order matters: 0 must be the game view and 1 the AdView. If the views are added in
        // another order, the AdView cast and the BELOW rule check both break.
        View gameView = layout.getChildAt(0);
        AdView adView = (AdView) layout.getChildAt(1);
        System.out.println("banner: unit " + adView.getAdUnitId() + ", visibility " + adView.getVisibility());
        // Private fields are read by name, and field() only sees fields declared on the object's
        // own runtime class.
        Object purchases = field(activity, "inAppPurchases");
        Object provider = field(purchases, "mPaymentProvider");
        System.out.println("purchase provider: " + provider + ", payment possible "
                + ((InAppPurchases) purchases).isPaymentPossible());
        System.out.println("SKU map (Google): " + SkuMapper.getInstance().getByProvider(Providers.GOOGLE).keySet());
        System.out.println("tracker: " + activity.getGAITracker());
        System.out.println("achievements provider: " + AchievementsManager.getInstance().getProvider());
        System.out.println("rate prompt launches: " + activity.getSharedPreferences("android_rate_pref_file", 0)
                .getInt("android_rate_launch_times", 0));

        assertSame(activity.getAdView(), adView);
        assertEquals(R.id.adViewId, adView.getId());
        assertEquals(activity.getString(R.string.ad_identifier), adView.getAdUnitId());
        assertEquals(View.GONE, adView.getVisibility());
        // The game view's layout params must place it below the view with id adViewId, so the
        // banner sits above the game.
        assertEquals(R.id.adViewId, ((RelativeLayout.LayoutParams) gameView.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        assertTrue(provider instanceof GooglePaymentProvider);
        assertTrue(((InAppPurchases) purchases).isPaymentPossible());
        assertNotNull(field(activity, "fbHelper"));
        assertTrue(SkuMapper.getInstance().getByProvider(Providers.GOOGLE).keySet().containsAll(
                java.util.Arrays.asList("ads_free", "character_unlock")));
        assertTrue(AchievementsManager.getInstance().getProvider().isEnabled());
        assertNotNull(activity.getGAITracker());
        // One start counts as one launch in the rate prompt's preferences file; these key names
        // must match what the rate library writes.
        assertEquals(1, activity.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));

        long t = System.currentTimeMillis();
        // Finishes the lifecycle so that release code in onPause, onStop and onDestroy also runs.
        // The elapsed time is only printed, never asserted.
        controller.pause().stop().destroy();
        System.out.println("paused and destroyed in " + (System.currentTimeMillis() - t) + " ms");
    }

    /**
     * Throws NoSuchFieldException when the field is inherited rather than declared on owner's
     * runtime class; setAccessible lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}

/*
 * Robolectric tests that drive the library through Game, a GameActivity subclass that hands
 * activity results on to its InAppPurchases. Before each test, "ads_free" is mapped to one id for
 * PayPal and one for Google. Each purchase test builds its own InAppPurchases, names a preferred
 * and a fallback provider, then calls initialize and setCredentials. The tests then read back what
 * the shadows saw: started services and activities, toasts, haptic feedback and logs.
 */
package com.norreria.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.HapticFeedbackConstants;

import com.android.vending.billing.util.IabHelper;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.norreria.libs.inapp.InAppPurchases;
import com.norreria.libs.inapp.SkuMapper;
import com.norreria.libs.inapp.providers.Providers;
import com.norreria.libs.inapp.providers.SkuInfo;
import com.norreria.libs.utils.Utils;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener.PurchaseStatus;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Android side of the library through a game activity: purchases with the PayPal provider and
 * the choice of provider, with SKUs mapped per provider, and GameActivity's helpers (haptic
 * feedback, market link, Facebook-app check) with Utils' key hash.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityLibraryTest {

    /** A game's activity: libGDX view, ads with a rewarded video id, purchases fed its results. */
    public static class Game extends GameActivity {
        /**
         * Set by each purchase test; onActivityResult forwards to it, so it must be set before any
         * result arrives.
         */
        InAppPurchases purchases;
        final List<Boolean> bannerShown = new ArrayList<Boolean>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(initializeForView(new ApplicationAdapter() { }, new AndroidApplicationConfiguration()));
            initMobileAds("video-reward", false);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // This forwarding is how the payment screen's answer reaches the Answer listener in
            // paypalIsTheFallbackWithoutGooglePlay.
            purchases.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public float getPriceForSku(String sku) {
            // Only the PayPal id has a price, so getSkuInfo and the PayPalPayment amount (1.99)
            // prove the provider's id is asked for, not "ads_free".
            return sku.equals("paypal.ads_free") ? 1.99f : 0;
        }

        @Override
        public String getTranslationForString(String string) {
            // The expected "title of paypal.ads_free" likewise shows the mapped id is passed in.
            return "title of " + string;
        }

        @Override
        public void showAds(boolean show) {
            // Every call is kept, so a test can check the last one, e.g. false once an
            // interstitial shows.
            bannerShown.add(show);
        }

        @Override
        public void onSignInSucceeded() {
        }

        @Override
        public void onSignInFailed() {
        }
    }

    /** Remembers the last answer of a purchase. */
    static class Answer implements ISkuPurchaseListener {
        /**
         * Stays null until finish runs, so an assertion on it also proves the listener was called.
         */
        PurchaseStatus status;

        public void finish(PurchaseStatus status, String message) {
            this.status = status;
        }
    }

    private Game game;

    @Before
    public void start() {
        game = Robolectric.buildActivity(Game.class).create().get();
        // Re-mapped before each test so every test finds both provider ids whatever ran before.
        SkuMapper.getInstance().map(Providers.PAYPAL, "ads_free", "paypal.ads_free", false);
        SkuMapper.getInstance().map(Providers.GOOGLE, "ads_free", "google.ads_free", false);
    }

    private void idle() {
        // Runs the tasks posted to the main looper, such as work queued by setCredentials or
        // createInterstitial.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paypalIsTheFallbackWithoutGooglePlay() {
        // The second argument false stands for no Google Play, so GOOGLE is skipped and PAYPAL,
        // named second in setServices, is used.
        game.purchases = new InAppPurchases(game, false, null, false);
        game.purchases.setServices(Providers.GOOGLE, Providers.PAYPAL);
        game.purchases.initialize();
        // The PayPal service is looked for only after the credentials are given; the client id
        // travels in its configuration extra.
        game.purchases.setCredentials("client-id", "sandbox-id", "shop@example.com");
        ShadowActivity activity = shadowOf(game);
        Intent service = activity.getNextStartedService();
        assertEquals(PayPalService.class.getName(), service.getComponent().getClassName());
        PayPalConfiguration config = service.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
        assertEquals("client-id", config.getClientId());

        SkuInfo info = game.purchases.getSkuInfo("ads_free", false);
        assertEquals(1.99f, info.price, 0);
        assertEquals("title of paypal.ads_free", info.name);

        Answer answer = new Answer();
        // True means a payment screen was started for result; the next line reads that intent.
        assertTrue(game.purchases.purchaseSku("ads_free", answer, false));
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        PayPalPayment payment = screen.intent.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        assertEquals(new BigDecimal("1.99"), payment.getAmount());
        assertEquals("title of paypal.ads_free", payment.getDescription());

        // The payment screen answers unpaid; its answer reaches the listener.
        PaymentActivity paypal = Robolectric.buildActivity(PaymentActivity.class, screen.intent).setup().get();
        // The shadow hands the unpaid result back to the game, whose onActivityResult routes it to
        // purchases and so to the listener.
        activity.receiveResult(screen.intent, shadowOf(paypal).getResultCode(), shadowOf(paypal).getResultIntent());
        assertEquals(PurchaseStatus.CANCELED, answer.status);
    }

    @Test
    public void initializeChoosesTheProvider() {
        // Google Play present: Google's provider, not the fallback.
        game.purchases = new InAppPurchases(game, true, null, false);
        game.purchases.setServices(Providers.GOOGLE, Providers.PAYPAL);
        game.purchases.initialize();
        game.purchases.setCredentials("play-key", null, null);
        idle();
        // Null means no PayPal service was started, so the fallback was not chosen.
        assertNull(shadowOf(game).getNextStartedService());
        game.purchases.purchaseSku("ads_free", new Answer(), false);
        Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
        // The Google screen carries the Google id from the mapper, not the game's "ads_free".
        assertEquals(IabHelper.ACTION_PURCHASE, screen.getAction());
        assertEquals("google.ads_free", screen.getStringExtra(IabHelper.EXTRA_SKU));

        // A provider the library has none for: the fallback.
        InAppPurchases other = new InAppPurchases(game, true, null, false);
        other.setServices(Providers.SAMSUNG, Providers.PAYPAL);
        other.initialize();
        other.setCredentials("client-id", null, null);
        // SAMSUNG has no provider here, so initialize falls back to PAYPAL and its service starts.
        assertEquals(PayPalService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());

        // Google Play missing and no fallback: no provider, no purchase.
        InAppPurchases none = new InAppPurchases(game, false, null, false);
        none.setServices(Providers.GOOGLE);
        none.initialize();
        Answer answer = new Answer();
        // With no provider, purchaseSku returns false and still answers the listener with
        // NO_SERVICE.
        assertFalse(none.purchaseSku("ads_free", answer, false));
        assertEquals(PurchaseStatus.NO_SERVICE, answer.status);
    }

    @Test
    public void adsRunTheirFallbacksWhenNothingFills() {
        // One counter per case; index 2 gets 10 from the first callback and 1 from the second, so
        // the value tells which ran.
        final int[] runs = new int[3];
        // No interstitial created: the dismiss callback runs at once.
        game.showInterstitial(() -> runs[0]++);
        // Nothing to show, so the callback runs synchronously, before any looper idle.
        assertEquals(1, runs[0]);

        game.createInterstitial("interstitial", new String[] {"TEST-DEVICE"});
        idle();
        game.showInterstitial(() -> runs[1]++);
        idle();
        assertEquals(1, runs[1]);
        // Showing the interstitial hides the banner, recorded as a last false by showAds.
        assertEquals(Boolean.FALSE, game.bannerShown.get(game.bannerShown.size() - 1));

        game.showVideoReward(() -> runs[2] += 10, () -> runs[2]++);
        // 1 and not 10 or 11 means only the second callback ran, once.
        assertEquals(1, runs[2]);
    }

    @Test
    public void marketLinkThenWebLinkThenToast() {
        // Makes startActivity throw when nothing resolves the intent, which drives the toast
        // branch.
        shadowOf(game.getApplication()).checkActivities(true);
        String market = "market://details?id=%package";
        String web = "https://play.google.com/store/apps/details?id=%package";
        game.openMarketDialog("com.example.other", market, web);
        // No viewer is installed yet, so neither link opens and the toast is shown.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        // Only an https viewer exists, so the web link is started.
        viewer("https", "browser");
        game.openMarketDialog("com.example.other", market, web);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.other",
                shadowOf(game).getNextStartedActivity().getDataString());

        // With a market viewer present, the market link is preferred over the web one.
        viewer("market", "store");
        game.openMarketDialog("com.example.other", market, web);
        assertEquals("market://details?id=com.example.other", shadowOf(game).getNextStartedActivity().getDataString());
    }

    private void viewer(String scheme, String name) {
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit ACTION_VIEW intents resolve only to filters with CATEGORY_DEFAULT, so without
        // it the viewer would be ignored.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void facebookAppIsDetected() {
        // False until a package named com.facebook.katana is installed.
        assertFalse(game.checkFacebookAvailability());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebook);
        assertTrue(game.checkFacebookAvailability());
    }

    @Test
    public void hapticFeedbackWhenAvailableAndEnabled() {
        game.initializeHaptic();
        // Available is checked apart from enabled: the next buzz still performs nothing.
        assertTrue(game.feedbackAvailable());
        game.hapticBuzz();
        // -1 is the shadow's value when no feedback was performed, since feedback starts disabled.
        assertEquals(-1, shadowOf(game.getWindow().getDecorView()).lastHapticFeedbackPerformed());

        game.enableFeedback(true);
        game.hapticBuzz();
        // Buzz maps to KEYBOARD_TAP and crash to LONG_PRESS once enabled.
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(game.getWindow().getDecorView()).lastHapticFeedbackPerformed());
        game.hapticCrash();
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(game.getWindow().getDecorView()).lastHapticFeedbackPerformed());
    }

    @Test
    public void utilsKeyHashAndRandomString() throws Exception {
        PackageInfo signed = new PackageInfo();
        signed.packageName = "com.example.signed";
        // The signature is built from hex, giving the bytes 10, 11, 12 that the expected digest is
        // computed from.
        signed.signatures = new Signature[] {new Signature("0a0b0c")};
        shadowOf(game.getPackageManager()).installPackage(signed);
        Utils.printKeyHash(game.getPackageManager(), "com.example.signed");
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(new byte[] {10, 11, 12});
        // printKeyHash logs the Base64 SHA-1 of the first signature with a trailing newline under
        // the tag "KeyHash:".
        assertEquals(Base64.getEncoder().encodeToString(sha) + "\n", ShadowLog.getLogsForTag("KeyHash:").get(0).msg);

        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 100; i++) {
            String s = Utils.generateRandomString();
            assertTrue(s.length() < 15);
            for (char c : s.toCharArray()) {
                // Each character must be printable ASCII, codes 32 to 127.
                assertTrue(c >= 32 && c < 128);
            }
            seen.add(s);
        }
        // More than 50 distinct strings out of 100 shows the output varies between calls.
        assertTrue(seen.size() > 50);
    }
}

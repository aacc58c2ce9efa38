/*
 * Starts the game on a desktop through the LWJGL3 backend. It hands MainGame this object, which
 * serves as the platform receiver and, through getGAITracker, as the analytics tracker as well.
 * Most platform calls only write a line to the libGDX log under the Desktop tag. The others are
 * answered here. exit quits the application. A purchase fails at once with NO_SERVICE. The
 * language comes from the JVM's default locale. Ads and restored transactions always read as
 * false. dispatch does nothing.
 */
package com.norreria.machaca.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.norreria.machaca.MainGame;
import com.norreria.machaca.enums.SocialMessages;
import com.norreria.machaca.interfaces.AnalyticsTracker;
import com.norreria.machaca.interfaces.IReceiver;

import java.util.Locale;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

/**
 * Desktop start of the game: no store, no ads and no sign-in on a desktop, so those calls are
 * logged or answered at once.
 */
public class DesktopLauncher implements IReceiver, AnalyticsTracker {

    private static final String TAG = "Desktop";

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Machaca");
        // 540 x 960 is half the 1080 x 1920 design size, so the window keeps the same 9:16
        // portrait shape.
        config.setWindowedMode(540, 960);
        // Vsync does nothing without a display's refresh (Xvfb), so the frame rate is capped.
        config.setForegroundFPS(60);
        // The LWJGL3 application constructor runs the game loop itself and returns only once the
        // window has closed.
        new Lwjgl3Application(new MainGame(new DesktopLauncher()), config);
    }

    @Override
    public void onApplicationCreated() {
        Gdx.app.log(TAG, "application created");
    }

    @Override
    public void exit() {
        // Asks libGDX to end the loop, so the app's shutdown still runs rather than the process
        // stopping on the spot.
        Gdx.app.exit();
    }

    @Override
    public void shareFacebook(SocialMessages messageType, String args) {
        Gdx.app.log(TAG, "share on Facebook: " + messageType + " " + args);
    }

    @Override
    public void shareGooglePlus(SocialMessages messageType, String args) {
        // Unlike shareFacebook, the log line names no network.
        Gdx.app.log(TAG, "share: " + messageType + " " + args);
    }

    /**
     * There is no store to ask on a desktop; with no error text the game only tracks it (no dialog).
     */
    @Override
    public boolean purchaseSku(String sku, ISkuPurchaseListener listener) {
        // The listener is called before this method returns, so it must not be null, and callers
        // cannot count on finish arriving later.
        listener.finish(ISkuPurchaseListener.PurchaseStatus.NO_SERVICE, null);
        return false;
    }

    @Override
    public void showAds(boolean visible) {
        Gdx.app.log(TAG, "show ads: " + visible);
    }

    @Override
    public void notifyPoints(int score) {
        Gdx.app.log(TAG, "points: " + score);
    }

    @Override
    public void notifyPoints(int type, int points) {
        // The arguments come in as type then points, but the log shows points first.
        Gdx.app.log(TAG, "points: " + points + " type " + type);
    }

    @Override
    public void unlockAchievement(String achievement) {
        Gdx.app.log(TAG, "achievement unlocked: " + achievement);
    }

    @Override
    public void openAchievements() {
        Gdx.app.log(TAG, "open achievements");
    }

    @Override
    public void openLeaderboards() {
        Gdx.app.log(TAG, "open leaderboards");
    }

    @Override
    public AnalyticsTracker getGAITracker() {
        // Returning this routes every analytics call into the track methods below, which only log.
        return this;
    }

    @Override
    public boolean areAdsEnabled() {
        // False whatever showAds was last told, since showAds only logs.
        return false;
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void restorePurchases() {
        Gdx.app.log(TAG, "restore purchases");
    }

    @Override
    public boolean areTransactionRestored() {
        // restorePurchases only logs, so no transaction is ever reported as restored.
        return false;
    }

    @Override
    public void startSession() {
        Gdx.app.log(TAG, "session started");
    }

    @Override
    public void trackPageView(String name) {
        Gdx.app.log(TAG, "page view: " + name);
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        Gdx.app.log(TAG, "event: " + category + " " + action + " " + label + " " + value);
    }

    @Override
    public void trackException(String exceptionMessage, Throwable exception, boolean fatal) {
        // Logged as an error with the throwable so its stack trace shows; the fatal flag is
        // ignored.
        Gdx.app.error(TAG, exceptionMessage, exception);
    }

    @Override
    public void trackTiming(String category, long timeMs, String name, String label) {
        Gdx.app.log(TAG, "timing: " + category + " " + timeMs + " " + name + " " + label);
    }

    @Override
    public void trackSocial(String network, String action, String target) {
        Gdx.app.log(TAG, "social: " + network + " " + action + " " + target);
    }

    @Override
    public void dispatch() {
    }
}

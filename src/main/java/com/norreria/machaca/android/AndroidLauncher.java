/*
 * Hosts the libGDX game in an Android activity and connects it to platform services. onCreate
 * builds a layout with the game view below an ad banner, then wires in-app purchases, analytics,
 * achievements and the app-rating prompt. The IDatabase methods and the IGameDatabase given to
 * InAppPurchases both end in DatabaseGame, so the game and the purchase flow share purchase flags.
 * Google Play Games sign-in is tried silently on start. Opening leaderboards or achievements while
 * signed out records the wanted screen in afterSignIn and replays it from onSignInSucceeded.
 * onActivityResult lets in-app purchases claim a result before it routes Facebook and sign-in
 * results.
 */
package com.norreria.machaca.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.facebook.FacebookException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.norreria.libs.IGameDatabase;
import com.norreria.libs.SimpleGameActivity;
import com.norreria.libs.inapp.IConsumeListener;
import com.norreria.libs.inapp.InAppPurchases;
import com.norreria.libs.inapp.Sku;
import com.norreria.libs.inapp.SkuMapper;
import com.norreria.libs.inapp.providers.Providers;
import com.norreria.machaca.MainGame;
import com.norreria.machaca.android.social.AndroidAchievements;
import com.norreria.machaca.android.social.FBPublishMessage;
import com.norreria.machaca.android.social.FacebookHelper;
import com.norreria.machaca.enums.GameAchievementsSettings;
import com.norreria.machaca.enums.SocialMessages;
import com.norreria.machaca.enums.SocialNetwork;
import com.norreria.machaca.interfaces.AnalyticsTracker;
import com.norreria.machaca.interfaces.IReceiver;
import com.norreria.machaca.system.DatabaseGame;
import com.norreria.machaca.system.License;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.language.LanguagesManager;
import org.norreria.libs.social.AchievementsManager;
import org.norreria.libs.social.IDatabase;

/**
 * Android launcher activity for the game.
 */

public class AndroidLauncher extends SimpleGameActivity implements IReceiver, IDatabase {

    /**
     * Screen to open once sign-in completes (1 leaderboards, 2 achievements); -1 means nothing is
     * pending.
     */
    private int afterSignIn = -1;
    /**
     * Set only by onSignInSucceeded and never reset, so after one success openGoogleServices no
     * longer tries to sign in.
     */
    private boolean signedIn = false;
    private static final int RC_SIGN_IN = 3399;
    /**
     * The one points type used both when registering every achievement and when forwarding points,
     * so registration and notifyPoints(int) agree.
     */
    private static final int ACHIEVEMENTS_TYPE = 1;

    private FacebookHelper fbHelper;
    private InAppPurchases inAppPurchases;
    private AnalyticsTracker tracker;
    // AppRate keeps its click listener only weakly, so the activity holds it.
    private OnClickButtonListener rateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.useCompass = false;
        configuration.useWakelock = true;
        configuration.useImmersiveMode = true;
        // The game view is created from MainGame with this activity passed in; the ad view is
        // created afterwards, and getAdView later returns it for layout.
        View view = initializeForView(new MainGame(this), configuration);
        initMobileAds(null, false);
        createAdView(getString(R.string.ad_identifier), this.getResources().getStringArray(R.array.test_devices));
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The id must be set before gameParams is built, because its BELOW rule reads it to place the
        // game view under the banner.
        getAdView().setId(R.id.adViewId);
        RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        gameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameParams.addRule(RelativeLayout.BELOW, getAdView().getId());

        // The game view is added first and the banner last, so the banner draws above it in the
        // RelativeLayout.
        layout.addView(view, gameParams);
        layout.addView(getAdView(), adParams);
        setContentView(layout);

        initializeFacebook(savedInstanceState);

        // This anonymous IGameDatabase only forwards to the activity's own database methods, so
        // purchase flags land in the same DatabaseGame store the game reads.
        inAppPurchases = new InAppPurchases(this, isGooglePlayAvailable(), new IGameDatabase() {
            @Override
            public boolean findValue(String value) {
                return AndroidLauncher.this.findValue(value);
            }

            @Override
            public void saveValue(String value) {
                AndroidLauncher.this.saveValue(value);
            }

            @Override
            public void saveValue(String value, boolean quest) {
                AndroidLauncher.this.saveValue(value, quest);
            }

            @Override
            public int getInt(String key) {
                return AndroidLauncher.this.getInt(key);
            }

            @Override
            public void saveInt(String key, int value) {
                AndroidLauncher.this.saveInt(key, value);
            }

            @Override
            public Array<String> findAll() {
                return AndroidLauncher.this.findAll();
            }
        }, false);
        inAppPurchases.setServices(Providers.GOOGLE);
        inAppPurchases.initialize();
        inAppPurchases.setCredentials(License.getGoogleLicense(), null, null);
        inAppPurchases.setConsumeListener(new IConsumeListener() {
            @Override
            public void onSkuPurchaseFound(Sku sku) {
                // A found ads-free purchase writes its flag only when the flag is not already set;
                // the character unlock is saved as true on every found purchase.
                if(sku.id.equals(com.norreria.machaca.settings.Sku.ADS_FREE.getId()) && !AndroidLauncher.this.findValue("k8zbhFCb67")) {
                    AndroidLauncher.this.saveValue("k8zbhFCb67");
                }

                if(sku.id.equals(com.norreria.machaca.settings.Sku.CHARACTER_UNLOCK.getId())) {
                    AndroidLauncher.this.saveValue("2011FGMR4EVR", true);
                }
            }

            @Override
            public void onConsumeFinish(Sku sku) {
                // Consuming the ads-free SKU clears its flag by saving false, the reverse of
                // onSkuPurchaseFound.
                if(sku.id.equals(com.norreria.machaca.settings.Sku.ADS_FREE.getId())) {
                    AndroidLauncher.this.saveValue("k8zbhFCb67", false);
                }
            }
        });
        // The banner starts hidden; the game shows it later through showAds(true).
        showAds(false);
        fixAdNotAppearing(layout);
        initializeTracker();
        // This wrapper is what getGAITracker hands the game and what the rate listener reports to,
        // so both see a non-null tracker after onCreate.
        tracker = new AndroidAnalyticsClient(getTracker());
        // Each SKU id is mapped to itself for the Google provider, so the id used in the game is
        // also the store id.
        SkuMapper.getInstance().map(Providers.GOOGLE, com.norreria.machaca.settings.Sku.ADS_FREE.getId(),
                com.norreria.machaca.settings.Sku.ADS_FREE.getId(), false);
        SkuMapper.getInstance().map(Providers.GOOGLE, com.norreria.machaca.settings.Sku.CHARACTER_UNLOCK.getId(),
                com.norreria.machaca.settings.Sku.CHARACTER_UNLOCK.getId(), false);
        initializeAchievements();
        // The rating dialog becomes eligible after 1 day since install and 3 launches, with a
        // 2-day reminder interval; the dialog itself is requested in onApplicationCreated.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(rateListener = new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        // which identifies the button pressed and is sent as the event value, so
                        // the choices can be counted under App/rate.
                        tracker.trackEvent("App", "rate", "option", which);
                    }
                })
                .monitor();
    }

    @Override
    public void onApplicationCreated() {
        // AppRate shows a dialog, so the check is posted to the UI thread in case this callback
        // runs on the game thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppRate.showRateDialogIfMeetsConditions(AndroidLauncher.this);
            }
        });

    }

    /**
     * AchievementsManager is a singleton, so the early return keeps registration to once per
     * process even when the activity is recreated or notifyPoints calls this again.
     */
    private void initializeAchievements() {
        if(AchievementsManager.getInstance().isInitialized()) {
            return;
        }
        AndroidAchievements provider = new AndroidAchievements() {
            @Override
            public void unlock(String id) {
                // Each unlock or score looks up the last signed-in account at call time; with no
                // account the call is dropped, not queued.
                GoogleSignInAccount account= GoogleSignIn.getLastSignedInAccount(AndroidLauncher.this);
                if (account != null)
                    Games.getAchievementsClient(AndroidLauncher.this, account).unlock(id);
            }

            @Override
            public void submitScore(String id, int score) {
                GoogleSignInAccount account= GoogleSignIn.getLastSignedInAccount(AndroidLauncher.this);
                if (account != null)
                    Games.getLeaderboardsClient(AndroidLauncher.this, account)
                            .submitScore(id, score);
            }
        };
        // The provider is disabled when Google Play is unavailable.
        provider.setEnabled(isGooglePlayAvailable());
        AchievementsManager.getInstance().initialize(provider, this);
        // Maps the game's achievement ids to string resources; an id missing from this map gets
        // null from get.
        Map<String, String> achievementMap = new HashMap<>();
        achievementMap.put("arnold", getString(R.string.achievement_arnold));
        achievementMap.put("carlo", getString(R.string.achievement_carlo));
        achievementMap.put("david", getString(R.string.achievement_david));
        achievementMap.put("dwayne", getString(R.string.achievement_dwayne));
        achievementMap.put("hogan", getString(R.string.achievement_hogan));
        achievementMap.put("jaselfor", getString(R.string.achievement_jaselfor));
        achievementMap.put("mario", getString(R.string.achievement_mario));
        achievementMap.put("peter", getString(R.string.achievement_peter));
        achievementMap.put("stallion", getString(R.string.achievement_stallion));
        achievementMap.put("terry", getString(R.string.achievement_terry));
        // Each achievement stores its resource string, which unlockAchievement later uses as the
        // key, and is registered with its points under ACHIEVEMENTS_TYPE.
        for(GameAchievementsSettings.Achievement a : GameAchievementsSettings.getInstance().getAchievements()) {
            a.setRes(achievementMap.get(a.id));
            AchievementsManager.getInstance().addAchievement(a.getRes(), ACHIEVEMENTS_TYPE, a.points);
        }
    }

    @Override
    public AnalyticsTracker getGAITracker() {
        return tracker;
    }

    @Override
    public void unlockAchievement(String id) {
        // Unknown ids give null and are ignored.
        GameAchievementsSettings.Achievement a = GameAchievementsSettings.getInstance().getById(id);
        if(a != null) {
            AchievementsManager.getInstance().unlock(a.getRes());
        }
    }

    @Override
    public void notifyPoints(int points) {
        //Track weight lifted
        notifyPoints(ACHIEVEMENTS_TYPE, points);

    }

    @Override
    public void notifyPoints(int type, int points) {
        // Achievements are registered lazily before scoring; the score goes to the weight-lifted
        // leaderboard for any type, then the points are passed to the manager under the given
        // type.
        initializeAchievements();
        AchievementsManager.getInstance().submitScore(getString(R.string.leaderboard_weight_lifted),
                points);
        AchievementsManager.getInstance().notifyPoints(type, points);
    }


    private void initializeFacebook(Bundle savedInstanceState) {
        fbHelper = new FacebookHelper(this);
        fbHelper.onCreate(savedInstanceState);
    }

    @Override
    public boolean purchaseSku(String id, ISkuPurchaseListener listener) {
        return inAppPurchases.purchaseSku(id, listener, false);
    }

    @Override
    public void exit() {
        // The process is ended rather than only the activity finishing, so singletons such as
        // AchievementsManager start fresh on the next launch.
        super.exit();

        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void showAds(boolean showAds) {
        showBannerAds(showAds);
    }


    @Override
    public String getTranslationForString(String string) {
        return LanguagesManager.getInstance().get(string);
    }

    /**
     * Only FACEBOOK publishes; any other network does nothing, and type is not used.
     */
    private void publishMessage(SocialNetwork network, SocialMessages type, String message) {
        if (network.equals(SocialNetwork.FACEBOOK)) {
            FBPublishMessage fbMsg = new FBPublishMessage();
            fbMsg.title = message;
            fbMsg.message = message;
            fbMsg.imageUrl = getString(R.string.share_image_url);
            // The share link comes from the language tables, so it follows the current language.
            fbMsg.url = LanguagesManager.getInstance().get("app_share_link");
            fbMsg.hashtag = "#machomachaca";
            fbHelper.publish(FacebookHelper.PendingAction.POST_STATUS_UPDATE, fbMsg);
        }
    }

    @Override
    public void shareFacebook(SocialMessages type, String message) {
        publishMessage(SocialNetwork.FACEBOOK, type, message);
    }

    @Override
    public void shareGooglePlus(SocialMessages type, String message) {

    }


    @Override
    public void openAchievements() {
        // 2 = achievements screen
        openGoogleServices(2);
    }

    @Override
    public void openLeaderboards() {
        // 1 = leaderboards screen
        openGoogleServices(1);
    }

    /**
     * While signed out, the requested screen is saved and silent sign-in attempted;
     * onSignInSucceeded calls back here once it succeeds. A second call before sign-in finishes
     * replaces the pending screen.
     */
    private void openGoogleServices(final int option) {
        if (!signedIn) {
            afterSignIn = option;
            signInSilently();
            return;
        }



        // The cached account is used because signedIn being true means a sign-in already succeeded
        // in this activity.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        // Any option other than 1 opens achievements; the intent arrives asynchronously and is
        // started only on success, so a failed fetch shows nothing.
        if (option == 1) {
            Games.getLeaderboardsClient(this, account)
                    .getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, 1000012);
                        }
                    });
        } else {
            Games.getAchievementsClient(this, account)
                    .getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, 1000012);
                        }
                    });
        }
    }


    @Override
    public void onSignInFailed() {
        // Failure only drops the pending screen, so the player has to ask again.
        if (afterSignIn >= 0)
            afterSignIn = -1;
    }

    @Override
    public void onSignInSucceeded() {
        // signedIn is set before the replay so openGoogleServices opens the screen instead of
        // starting sign-in again; the pending screen is then cleared.
        signedIn = true;
        if (afterSignIn >= 0) {
            openGoogleServices(afterSignIn);
            afterSignIn = -1;
        }
        // If achievements are not initialized yet, the provider is not told of the sign-in here.
        if (AchievementsManager.getInstance().isInitialized())
            AchievementsManager.getInstance().getProvider().setSignIn(true);
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public boolean areAdsEnabled() {
        return checkNetworkAvailable();
    }

    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Facebook errors while saving state are logged so they do not stop the activity's own
        // state from being saved.
        try {
            fbHelper.onSaveInstanceState(outState);
        } catch (FacebookException exception) {
            Gdx.app.log("FACEBOOK ERROR", exception.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // When the purchase flow claims the request code it returns true and the other handlers
        // are skipped.
        if(inAppPurchases != null) {
            if (inAppPurchases.onActivityResult(requestCode, responseCode, intent))
                return;
        }

        switch (requestCode) {
            // Facebook SDK request code
            case 64206:
                fbHelper.onActivityResult(requestCode, responseCode, intent);
                break;
            case RC_SIGN_IN:
                // Success is judged by whether the last account holds the games scopes, not by
                // responseCode.
                if (GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this),
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN.getScopeArray()))
                    onSignInSucceeded();
                else
                    onSignInFailed();
                break;
        }
    }


    @Override
    public boolean areTransactionRestored() {
        return true;
    }

    @Override
    public float getPriceForSku(String id) {
        return 0;
    }

    @Override
    public void restorePurchases() {

    }


    /**
     * Database
     */

    @Override
    public boolean findValue(String key) {
        // Boolean flags and ints share one DatabaseGame store keyed by string.
        return DatabaseGame.getInstance().findValueBool(key);
    }

    @Override
    public void saveValue(String key) {
        // The one-argument save marks the key true.
        saveValue(key, true);
    }

    @Override
    public void saveValue(String key, boolean value) {
        DatabaseGame.getInstance().updateOrInsert(key, value);
    }

    @Override
    public int getInt(String key) {
        // Missing keys read as 0.
        return DatabaseGame.getInstance().findValue(key, 0);
    }

    @Override
    public void saveInt(String key, int value) {
        DatabaseGame.getInstance().updateOrInsert(key, value);
    }

    @Override
    public Array<String> findAll() {
        Array<String> array = new Array<String>();
        // Only the keys are returned; their values are dropped.
        for(String key : DatabaseGame.getInstance().findAll().keySet()) {
            array.add(key);
        }
        return array;
    }

    @Override
    public void onResume() {
        super.onResume();
        fbHelper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        fbHelper.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sign-in is attempted on every start until one succeeds.
        if (!signedIn)
            signInSilently();
    }

    private void startSignInIntent() {
        try {
            // Interactive sign-in; the result comes back to onActivityResult under RC_SIGN_IN.
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            Intent intent = signInClient.getSignInIntent();
            startActivityForResult(intent, RC_SIGN_IN);
        } catch (Exception ex) {
            Gdx.app.log("MainActivity", ex.getMessage());
        }
    }

    private void signInSilently() {
        try {

            GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

            // If the cached account already holds the games scopes, sign-in is treated as done
            // without calling the client.
            if (GoogleSignIn.hasPermissions(
                    GoogleSignIn.getLastSignedInAccount(this),
                    signInOptions.getScopeArray())) {
                // Already signed in.
                onSignInSucceeded();
            } else {

                GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);

                signInClient.silentSignIn().addOnCompleteListener(this,
                        new OnCompleteListener<GoogleSignInAccount>() {
                            @Override
                            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {

                                // A failed silent sign-in falls back to the interactive flow, so a
                                // player who is not signed in sees the Google sign-in screen on
                                // start.
                                if (task.isSuccessful()) {
                                    onSignInSucceeded();
                                } else {
                                    // Player will need to sign-in explicitly via UI
                                    startSignInIntent();
                                }
                            }
                        });

            }
        } catch (Exception ex) {
            // Errors are only logged; signedIn stays false and any pending screen stays set.
            Gdx.app.log("MainActivity", ex.getMessage());
        }
    }
}

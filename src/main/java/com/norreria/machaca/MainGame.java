/*
 * Runs the libGDX game: it owns the camera, viewport, asset manager and sprite batch, and sends
 * platform work such as sharing, ads, purchases and analytics to the IReceiver. The constructor
 * may resize the camera before create, and create builds the shared objects, loads the splash
 * assets synchronously, sets up the singletons and character list, and then shows the splash. Each
 * frame, render resets GL state, advances any reload started by resume, and gives IGameScreen
 * screens the shared batch. The getters return null until create has run.
 */
package com.norreria.machaca;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.norreria.machaca.enums.GameAchievementsSettings;
import com.norreria.machaca.enums.SocialMessages;
import com.norreria.machaca.enums.SocialNetwork;
import com.norreria.machaca.interfaces.AnalyticsTracker;
import com.norreria.machaca.interfaces.IGame;
import com.norreria.machaca.interfaces.IGameScreen;
import com.norreria.machaca.interfaces.IReceiver;
import com.norreria.machaca.screens.GameScreen;
import com.norreria.machaca.screens.LoadingScreen;
import com.norreria.machaca.screens.SplashScreen;
import com.norreria.machaca.settings.CharacterSettings;
import com.norreria.machaca.settings.GameConfig;
import com.norreria.machaca.settings.Sku;
import com.norreria.machaca.system.DatabaseGame;
import com.norreria.machaca.system.PlatformConfig;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.system.SoundManager;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.camera.CameraHelper;
import org.norreria.libs.language.LanguagesManager;

public class MainGame extends Game implements IGame {

    private OrthographicCamera camera;
    private StretchViewport viewport;
    private boolean isAdsFree;
    private boolean reloading = false;
    private AssetManager manager;
    private IReceiver receiver;
    private PlatformConfig platformConfig;
    private SpriteBatch batch;

    public MainGame(IReceiver receiver, PlatformConfig platformConfig) {

        this.receiver = receiver;
        this.platformConfig = platformConfig;

        // Both sizes must be positive to replace the GameConfig defaults. This has to happen
        // before create, which reads GameConfig.CAMERA_WIDTH and CAMERA_HEIGHT.
        if (platformConfig.cameraWidth > 0 && platformConfig.cameraHeight > 0)
            GameConfig.setCameraSize(platformConfig.cameraWidth, platformConfig.cameraHeight);

    }

    public MainGame(IReceiver receiver) {
        // Uses a default PlatformConfig, so the camera override above applies only if its sizes
        // are positive.
        this(receiver, new PlatformConfig());
    }

    @Override
    public void create() {

        // Catching BACK keeps the system from handling the key, so screens can react to it
        // themselves.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        camera = CameraHelper.createCamera(true, GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT);

        // StretchViewport scales the camera's world to fill the whole window, without keeping its
        // aspect ratio.
        viewport = new StretchViewport(GameConfig.CAMERA_WIDTH, GameConfig.CAMERA_HEIGHT, camera);

        manager = new AssetManager();

        batch = new SpriteBatch();

        /* The Splash is always first, it queues the assets it needs and they are loaded right away */
        SplashScreen splash = new SplashScreen(this, GameScreen.class);

        splash.onLoad();

        // finishLoading blocks create until every queued splash asset is in memory.
        manager.finishLoading();

        // Initialize languages manager
        LanguagesManager.getInstance().initialize(receiver.getLanguage());

        // Set sound files extension
        SoundManager.getInstance().setFileExtension(platformConfig.soundFilesExtension);

        // Check ads
        isAdsFree = !platformConfig.hasAds || DatabaseGame.getInstance().findValueBool("k8zbhFCb67");

        /* Characters */
        CharacterSettings.getInstance().add(0, "arnold", 0, 0);
        // Ids run 0 to 9 in list order. All of them must be added before the achievements
        // initialize below reads getCharacters.
        CharacterSettings.getInstance().add(1, "peter", 750, 100);
        CharacterSettings.getInstance().add(2, "mario", 2000, 150);
        CharacterSettings.getInstance().add(3, "carlo", 4000, 200);
        CharacterSettings.getInstance().add(4, "terry", 8000, 250);
        CharacterSettings.getInstance().add(5, "david", 10000, 300);
        CharacterSettings.getInstance().add(6, "jaselfor", 12000, 350);
        CharacterSettings.getInstance().add(7, "stallion", 15000, 400);
        CharacterSettings.getInstance().add(8, "hogan", 18000, 450);
        CharacterSettings.getInstance().add(9, "dwayne", 20000, 500);


        /* Initialize Game's Achievements settings */
        GameAchievementsSettings.getInstance().initialize(CharacterSettings.getInstance().getCharacters());

        // Initialize Screen Utils with current device width & height
        ScreenUtils.DEVICE_WIDTH = Gdx.graphics.getWidth();
        // The device size is recorded once here, from the window size at create time.
        ScreenUtils.DEVICE_HEIGHT = Gdx.graphics.getHeight();

        // The splash becomes the current screen only after all the setup above, and its assets are
        // already loaded.
        loadScreen(splash);
    }


    @Override
    public void render() {
        // reset the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glEnable(GL20.GL_TEXTURE_2D);

        // The && means update is called only while reloading. It advances queued loading one step
        // per frame and returns true once the queue is empty, which clears the flag.
        if (reloading && manager.update())
            reloading = false;

        // camera.update recomputes combined before it is copied into the batch projection.
        camera.update();

        // update the batch
        batch.getProjectionMatrix().set(camera.combined);

        // IGameScreen screens draw with the shared batch and the frame delta. Any other screen
        // goes through Game.render, which calls the screen's own render.
        if (getScreen() instanceof IGameScreen) {
            ((IGameScreen) getScreen()).render(batch, Gdx.graphics.getDeltaTime());
        } else {
            super.render();
        }
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen before the batch and the manager's loaded assets
        // are released.
        super.dispose();
        // The shared batch and every asset loaded through the manager go with the game.
        batch.dispose();
        manager.dispose();
    }

    @Override
    public void share(SocialNetwork network, SocialMessages message, String data) {
        Gdx.app.log(network.toString(), data);

        switch (network) {
            case FACEBOOK:
                receiver.shareFacebook(message, data);
                break;
            case TWITTER:
                receiver.shareGooglePlus(message, data);
                break;
            // Networks other than the two cases above are logged but not shared.
            default:
                break;
        }
    }



    @Override
    public OrthographicCamera getCamera() {
        return camera;
    }

    @Override
    public StretchViewport getViewport() {
        return viewport;
    }

    @Override
    public void exit() {
        // Sound resources are freed before the application is asked to exit.
        SoundManager.getInstance().dispose();
        Gdx.app.exit();
    }

    @Override
    public IReceiver getReceiver() {
        return receiver;
    }

    @Override
    public boolean hasAds() {
        // Ads show only when this game is not ad-free and the receiver also reports them enabled.
        return !isAdsFree && receiver.areAdsEnabled();
    }

    @Override
    public void disableAds() {
        // The local flag changes at once, so hasAds returns false from now on, and the receiver is
        // told to hide the ads.
        isAdsFree = true;
        receiver.showAds(false);
    }

    @Override
    public boolean purchaseSku(Sku sku, ISkuPurchaseListener listener) {
        // Only the sku's id goes to the receiver, which reports the outcome to the listener and
        // returns the result.
        return receiver.purchaseSku(sku.getId(), listener);
    }


    @Override
    public AnalyticsTracker getTracker() {
        return receiver.getGAITracker();
    }

    @Override
    public PlatformConfig getConfig() {
        return platformConfig;
    }

    @Override
    public Batch getBatch() {
        return batch;
    }

    @Override
    public AssetManager getAssetsManager() {
        return manager;
    }

    @Override
    public void loadScreenWithLoading(Class screen) {
        // The target screen is passed as a class, so LoadingScreen can make it later.
        loadScreen(new LoadingScreen(this, screen));
    }

    @Override
    public void loadScreen(Screen screen) {
        setScreen(screen);
    }

    @Override
    public void resume() {
        super.resume();
        // Render polls manager.update each frame until the reload ends.
        reloading = true;
    }
}

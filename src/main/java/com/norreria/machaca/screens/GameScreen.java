/*
 * Runs the game screen: onLoad loads textures, atlases, sounds and stored settings; show then
 * builds the stage, the HUD, every overlay window and the input chain, and enters the menu.
 * switchScreens moves between the menu, character selector, game and game-over windows by sliding
 * the current one out and the target in, while pauseGame handles PAUSE separately. The shared
 * fields state, currentWindow, score and character tie the HUD listener, the window listeners and
 * the tap callbacks together. onLoad must run before show, because show uses the character and the
 * skin that onLoad creates. Each frame, render draws the shaken background, then the character,
 * then game logic, then the stage.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.norreria.machaca.enums.GameStates;
import com.norreria.machaca.enums.SocialMessages;
import com.norreria.machaca.enums.SocialNetwork;
import com.norreria.machaca.enums.Sounds;
import com.norreria.machaca.enums.WindowEvent;
import com.norreria.machaca.game.Player;
import com.norreria.machaca.game.Score;
import com.norreria.machaca.interfaces.ITapListener;
import com.norreria.machaca.interfaces.IWindowStateListener;
import com.norreria.machaca.settings.Assets;
import com.norreria.machaca.settings.CharacterSettings;
import com.norreria.machaca.settings.Sku;
import com.norreria.machaca.system.AdsLoader;
import com.norreria.machaca.system.DatabaseGame;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.system.SimpleDirectionGestureDetector;
import com.norreria.machaca.system.SoundManager;
import com.norreria.machaca.system.Unlocker;
import com.norreria.machaca.ui.DialogMessage;
import com.norreria.machaca.ui.Hud;
import com.norreria.machaca.ui.ScreenNavigation;
import com.norreria.machaca.ui.Shake;
import com.norreria.machaca.windows.Base;
import com.norreria.machaca.windows.Logo;

import java.util.HashMap;
import java.util.Set;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;
import org.norreria.libs.language.LanguagesManager;

public class GameScreen extends AbstractScreen {

    /**
     * Shakes whichever background sprite setScenario assigns; a failed tap starts it.
     */
    private Shake shake;
    /**
     * Asset paths of the background textures, in the same order as the backgrounds array built
     * from them.
     */
    private Array<String> backgroundsList;
    /**
     * Built once, on the first setScenario call; render skips the background while this is still
     * null.
     */
    private Sprite[] backgrounds;
    /**
     * Stays null until the first switchScreens call, which treats null as "no previous state".
     */
    private GameStates state = null;
    private Player character;
    private int currentBackground;
    private Skin windowSkin;
    private InputMultiplexer inputMultiplexer;
    private Stage stage;
    private Logo windowLogo;
    private Pause windowPause;
    private InGame inGameWindow;
    private GameOver gameOverWindow;
    private CharacterSelector charactersWindow;
    /**
     * The window currently slid in; switchScreens replaces it with the target window, which may be
     * null.
     */
    private Base currentWindow;
    private Hud hud;
    /**
     * Starts true so the score does not tick before resetGame; renderGame sets it back to true at
     * 100% so the game-over switch fires only once.
     */
    private boolean gameover = true;
    private Score score;
    private DialogMessage dialogWindow;

    private AdsLoader ads;

    public GameScreen() {
        super(ScreenNavigation.Screens.GAME);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        ads = new AdsLoader(game.getAssetsManager(), Gdx.files.internal("ads/config.json"));

        // Loaded synchronously because the Skin built just below needs this atlas right away.
        game.getAssetsManager().load("gdx/window/buttons.txt", TextureAtlas.class);
        game.getAssetsManager().finishLoading();

        windowSkin = new Skin(
                Gdx.files.internal("ui/windows.json"),
                game.getAssetsManager().get("gdx/window/buttons.txt", TextureAtlas.class));

        game.getAssetsManager().load("gdx/window/PopUp.png", Texture.class);
        game.getAssetsManager().load("gdx/background/transpBlack75.png", Texture.class);
        game.getAssetsManager().load("gdx/logo.png", Texture.class);
        // setScenario later looks these paths up with get, which only succeeds if the textures are
        // loaded by then.
        backgroundsList = Assets.loadListOfFiles(game.getAssetsManager(),
                8, "gdx/background/Background{n}.png", Texture.class);

        game.getAssetsManager().load("character/skeleton.atlas.txt", TextureAtlas.class);
        game.getAssetsManager().load("tutorial/skeleton.atlas", TextureAtlas.class);

        game.getAssetsManager().load("gdx/bar-knob.png", Texture.class);
        game.getAssetsManager().load("gdx/unlockImage.png", Texture.class);

        // Blocks until everything queued above is loaded, so the get calls that follow can
        // succeed.
        game.getAssetsManager().finishLoading();

        // Registers assets in the skin under names that the windows built from it can look up.
        windowSkin.add("tutorial-atlas", game.getAssetsManager().get("tutorial/skeleton.atlas", TextureAtlas.class), TextureAtlas.class);
        windowSkin.add("unlock_image", game.getAssetsManager().get("gdx/unlockImage.png", Texture.class), Texture.class);
        windowSkin.add("dialog-texture", game.getAssetsManager().get("gdx/window/PopUp.png", Texture.class), Texture.class);

        // The stored boolean under this key, false by default, drives both the settings'
        // all-unlocked flag and the Player built below.
        CharacterSettings
                .getInstance()
                .setAllUnlocked(DatabaseGame.getInstance().findValueBool("2011FGMR4EVR", false));

        character = new Player(
                Gdx.files.internal("character/skeleton.json"),
                game.getAssetsManager().get("character/skeleton.atlas.txt", TextureAtlas.class),
                DatabaseGame.getInstance().findValueBool("2011FGMR4EVR", false));

        // Orders the player's skins by the order the character settings give.
        character.reOrderSkins(CharacterSettings.getInstance().getKeysByOrder());

        character.setHasIAP(game.getConfig().hasIap);

        // Blocks again so anything queued since the previous call is ready before the sounds load
        // from the same manager.
        game.getAssetsManager().finishLoading();

        SoundManager.getInstance().load(game.getAssetsManager());
        // Music and effects both default to enabled when no value is stored.
        SoundManager.getInstance().setSoundEnabled(DatabaseGame.getInstance().findValueBool("_music", true));
        SoundManager.getInstance().setFxEnabled(DatabaseGame.getInstance().findValueBool("_sfx", true));

        ScreenUtils.ADS_ENABLED = game.hasAds();
    }

    @Override
    public void show() {
        super.show();

        // The stage shares the game's viewport and batch, so the HUD and windows draw in the same
        // coordinates as the character.
        stage = new Stage(game.getViewport(), game.getBatch());

        // The stage is added first; createWindows later appends the gesture detector, so UI actors
        // see input before swipe handling.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);

        Gdx.input.setInputProcessor(inputMultiplexer);

        // Best and total scores are read from storage and default to 0 on a first run.
        score = new Score(
                DatabaseGame.getInstance().findValue("@b", 0),
                DatabaseGame.getInstance().findValue("@t", 0));

        // The character's x is half the stage width plus 50 and its y is 190, both passed through
        // the screen scaling helpers.
        character.setPosition(ScreenUtils.getPositionWithHorizontalScale(stage.getWidth() / 2 + 50),
                ScreenUtils.getPositionWithVerticalScale(190));

        character.setSelectedCharacter(DatabaseGame.getInstance().findValue("@c", 0));

        // The HUD queries beforeEvent to decide a button's state and calls on to perform the
        // action.
        hud = new Hud(stage, windowSkin, new IWindowStateListener() {
            @Override
            public void on(WindowEvent event) {
                on(event, null);
            }

            @Override
            public boolean beforeEvent(WindowEvent event, Object params) {
                switch (event) {
                    case SETTINGS:
                        // A params value of "sfx" maps to the effects key and anything else to the
                        // music key; the stored flag defaults to true.
                        return DatabaseGame.getInstance().findValueBool(
                                (params.equals("sfx") ? "_sfx" : "_music"),
                                true);
                    // Parameter 0 asks whether the shown skin can be chosen: it must not be a
                    // placeholder, and the settings must allow it for the current total and best.
                    // Parameters 1 and -1 ask whether a neighbour exists; null or any other value
                    // falls through to false.
                    case SELECT_CHARACTER:
                        if (params != null) {
                            if (params.equals(0)) {
                                return !character.isComingSoonPlaceholder()
                                        && CharacterSettings.getInstance().canOpen(
                                        character.getSkinName(), score.total, score.bestScore);
                            } else if (params.equals(1)) {
                                return character.hasNext();
                            } else if (params.equals(-1)) {
                                return character.hasPrevious();
                            }
                        }
                        break;
                    case RESTORE_PURCHASES:
                        return game.getReceiver().areTransactionRestored();
                }

                // Events that are not handled above answer false.
                return false;
            }

            @Override
            public void on(WindowEvent event, Object params) {
                switch (event) {
                    case PAUSE:
                        // Pause requests are ignored on the game-over screen; otherwise pauseGame
                        // toggles between pausing and resuming.
                        if (!state.equals(GameStates.GAME_OVER)) {
                            pauseGame();
                        }
                        break;
                    case HIT:
                        hit();
                        break;
                    case CONTINUE:
                        switchScreens(GameStates.GAME);
                        break;
                    case SELECT_CHARACTER:
                        // A null params value opens the selector. The slot at skin index -1 is the
                        // one navigateCharacter treats as the unlock-all entry, so its unlock
                        // button is turned off on entry.
                        if (params == null) {

                            if (character.getCurrentSkinIndex() == -1) {
                                hud.switchUnlockButton(false);
                            }

                            character.setVisible(true);
                            switchScreens(GameStates.CHARACTERS);
                        } else {
                            // Parameter 0 confirms the shown slot. On the -1 slot this starts the
                            // unlock purchase; on a selectable skin it commits the choice.
                            if (params.equals(0)) {
                                if (character.getCurrentSkinIndex() == -1) {
                                    purchaseSku(Sku.CHARACTER_UNLOCK);
                                } else if (!character.isComingSoonPlaceholder() && CharacterSettings
                                        .getInstance().canOpen(character.getSkinName(),
                                                score.total, score.bestScore)) {

                                    charactersWindow.setUnlockImageVisibility(false);

                                    character.setVisible(true);
                                    character.select();
                                    character.setSelectMode(false);

                                    // Persists the choice under "@c", which show reads back on the
                                    // next start.
                                    DatabaseGame.getInstance().updateOrInsert("@c",
                                            character.getSelectedCharacter());

                                    game.getTracker().trackEvent("Character", "Select",
                                            character.getSkinName(), character.getSelectedCharacter());

                                    switchScreens(GameStates.MENU);
                                }
                            } else if (params.equals(1) || params.equals(-1)) {

                                // 1 moves forward and -1 moves back.
                                navigateCharacter(params.equals(1));
                            }
                        }

                        break;
                    case SETTINGS:
                        // Flips the stored flag for the chosen channel. For example, stored music
                        // true gives toggleOption false, so setSoundEnabled(false) runs, then
                        // stopAllSounds runs and false is saved. Because music playback is
                        // rechecked after either toggle, toggling effects while music is on calls
                        // playMenuMusic again.
                        String key = params.equals("sfx") ? "_sfx" : "_music";

                        boolean toggleOption = !DatabaseGame.getInstance().findValueBool(key, true);

                        if (key.equals("_sfx")) {
                            SoundManager.getInstance().setFxEnabled(toggleOption);
                        } else {
                            SoundManager.getInstance().setSoundEnabled(toggleOption);
                        }

                        if (SoundManager.getInstance().isSoundEnabled()) {
                            SoundManager.getInstance().playMenuMusic();
                        } else {
                            SoundManager.getInstance().stopAllSounds();
                        }

                        DatabaseGame.getInstance().updateOrInsert(key, toggleOption);

                        break;
                    case PURCHASE:

                        // For this event, params carries the Sku to buy.
                        purchaseSku((Sku) params);

                        break;
                    case LEADERBOARDS:
                        game.getReceiver().openLeaderboards();
                        break;
                    case ACHIEVEMENTS:
                        game.getReceiver().openAchievements();
                        break;
                    case RESTORE_PURCHASES:
                        // A restore is requested only while the receiver reports transactions as
                        // not yet restored.
                        if (!game.getReceiver().areTransactionRestored()) {
                            game.getReceiver().restorePurchases();
                        }
                        break;
                }
            }
        });

        hud.setHasIAP(game.getConfig().hasIap);

        stage.addActor(hud);

        // Must follow the creation of the HUD and score, because the windows read score values and
        // the input multiplexer is extended there.
        createWindows();

        // Created before setScenario, which ends the shake and binds it to a sprite; the tap-error
        // callback in createWindows uses it only later.
        shake = new Shake();

        setScenario();

        if (game.hasAds()) {
            game.getReceiver().showAds(true);
        }

        // render switches on state, so entering the menu here gives state its first value before
        // rendering.
        switchScreens(GameStates.MENU);
        SoundManager.getInstance().playMenuMusic();

        // Dump the stored values when running on desktop
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            HashMap all = DatabaseGame.getInstance().findAll();

            for (String k : (Set<String>) all.keySet()) {
                Gdx.app.log("DB", k + " => " + all.get(k));
            }
        }

        // Checks for characters unlocked by the stored totals, and lights the new-character button
        // when there is one to announce.
        Unlocker.getInstance().checkNewlyUnlockedCharacters(score.total, score.bestScore);

        hud.switchToNewCharacterButton(Unlocker.getInstance().shouldNotifyNew());

        // Everything counts as unlocked if the unlocker says so or the stored purchase flag is
        // set.
        character.setAllCharactersUnlocked(Unlocker.getInstance().isAllUnlocked()
                || DatabaseGame.getInstance().findValueBool("2011FGMR4EVR", false));

        game.getReceiver().onApplicationCreated();
    }

    /**
     * Moves the selection by one step when a neighbour exists. Leaving the -1 slot forward first
     * restores the normal view; for example, moving back from index 0 lands on -1, which hides the
     * character, shows the unlock image with the "unlock_all_characters" label and enables the
     * unlock button.
     */
    private void navigateCharacter(boolean next) {
        if (next && character.hasNext()) {
            if (character.getCurrentSkinIndex() == -1) {
                hud.switchUnlockButton(false);
                character.setVisible(true);
                charactersWindow.setUnlockImageVisibility(false);
            }

            character.nextCharacter();

            // The label receives the score totals along with the skin name.
            charactersWindow.setCharacterName(character.getSkinName(), score.total, score.bestScore);

        } else if (!next && character.hasPrevious()) {
            character.previousCharacter();

            if (character.getCurrentSkinIndex() == -1) {
                charactersWindow.setUnlockImageVisibility(true);
                character.setVisible(false);
                charactersWindow.setLabelText("unlock_all_characters");
                hud.switchUnlockButton(true);
            } else {
                charactersWindow.setUnlockImageVisibility(false);
                character.setVisible(true);
                charactersWindow.setCharacterName(character.getSkinName(), score.total, score.bestScore);
            }
        }
    }

    private void purchaseSku(final Sku sku) {
        // The listener's finish method receives the purchase outcome and updates state according
        // to the sku.
        game.purchaseSku(sku, new ISkuPurchaseListener() {
            @Override
            public void finish(PurchaseStatus status, String errorMessage) {
                // An item reported as already bought is handled the same way as a new purchase, so
                // ownership is re-applied locally.
                if (status.equals(PurchaseStatus.SUCCESS) ||
                        status.equals(PurchaseStatus.ALREADY_BOUGHT)) {

                    // Turns ads off everywhere this screen controls them: the stored value under
                    // "k8zbhFCb67", the HUD, the current window, the static flag and the game.
                    if (sku.equals(Sku.ADS_FREE)) {

                        DatabaseGame.getInstance().updateOrInsert(
                                "k8zbhFCb67", 1);
                        hud.hide("removeAds");
                        hud.setAdsDisabled();

                        currentWindow.setAdsEnabled(false);

                        ScreenUtils.ADS_ENABLED = false;

                        game.disableAds();

                    } else if (sku.equals(Sku.CHARACTER_UNLOCK)) {

                        // Unlocks every character, then fires SELECT_CHARACTER with 1 through the
                        // HUD, the same event and parameter the HUD listener handles as a move to
                        // the next character. The flag is persisted so onLoad restores it on the
                        // next start.
                        character.setAllCharactersUnlocked(true);

                        hud.on(WindowEvent.SELECT_CHARACTER, 1);

                        CharacterSettings.getInstance().setAllUnlocked(true);
                        DatabaseGame.getInstance().updateOrInsert("2011FGMR4EVR", true);
                    } //END if sku

                } else {
                    // Cancellations and failures without a message show no dialog, but every
                    // failure is still tracked.
                    if (!status.equals(PurchaseStatus.CANCELED) && errorMessage != null) {
                        showMessage(LanguagesManager.getInstance().get("error"), errorMessage);
                    }

                    // A null error is recorded as "unknown"; the return skips the success event
                    // below.
                    game.getTracker().trackEvent(
                            "Error", "Purchase_" + sku.toString(),
                            status.toString() + ": " + (errorMessage == null ? "unknown" : errorMessage), 1);
                    return;
                }

                game.getTracker().trackEvent(
                        "Purchase", sku.toString(), status.toString(), 1);
            }
        });
    }

    private void setScenario() {

        // Sprites are created and centred on the first call only; later calls just pick a new
        // background.
        if (this.backgrounds == null) {
            this.backgrounds = new Sprite[backgroundsList.size];

            for (int i = 0; i < backgrounds.length; i++) {
                backgrounds[i] = new Sprite(game.getAssetsManager().get(
                        backgroundsList.get(i), Texture.class));
            }

            for (Sprite s : backgrounds) {
                s.setPosition(stage.getWidth() / 2 - s.getWidth() / 2,
                        stage.getHeight() / 2 - s.getHeight() / 2);
            }
        }

        // Picks a random index from 0 to length-1. With 8 backgrounds, random(1, 8) returns 1 to
        // 8, and subtracting 1 gives 0 to 7. A single background always gives 0.
        currentBackground = backgrounds.length > 1 ?
                MathUtils.random(1, backgrounds.length) - 1 : 0;

        backgrounds[currentBackground].setPosition(
                stage.getWidth() / 2 - backgrounds[currentBackground].getWidth() / 2,
                stage.getHeight() / 2 - backgrounds[currentBackground].getHeight() / 2);

        // Any running shake is ended before the shake is pointed at the newly chosen sprite.
        shake.end();

        shake.setEntity(backgrounds[currentBackground]);
    }

    private void createWindows() {
        // Every window is sized to the full stage and told the stage height.
        windowPause = new Pause(ads,
                game.getAssetsManager().get("gdx/background/transpBlack75.png", Texture.class),
                windowSkin,
                this.stage.getWidth(),
                this.stage.getHeight());

        windowPause.setSize(this.stage.getWidth(), this.stage.getHeight());
        windowPause.setScreenHeight(this.stage.getHeight());
        windowPause.setInternalAdsEnabled(game.getConfig().hasInternalAds);

        windowLogo = new Logo(
                game.getAssetsManager().get("gdx/logo.png", Texture.class),
                windowSkin);
        // Play on the logo window starts a game; close only removes the window from the stage.
        windowLogo.setListener(new IWindowStateListener() {
            @Override
            public void on(WindowEvent event) {
                on(event, null);
            }

            @Override
            public boolean beforeEvent(WindowEvent event, Object params) {
                return false;
            }

            @Override
            public void on(WindowEvent event, Object params) {
                switch (event) {
                    case CONTINUE:
                        switchScreens(GameStates.GAME);
                        break;
                    case CLOSE:
                        windowLogo.remove();
                        break;
                }
            }
        });
        windowLogo.setSize(this.stage.getWidth(), this.stage.getHeight());
        windowLogo.setScreenHeight(this.stage.getHeight());

        // Replay starts a new game. Share passes the best score into the localized result message
        // and sends it to the network given in params.
        gameOverWindow = new GameOver(
                game.getAssetsManager(),
                game.getAssetsManager().get("gdx/background/transpBlack75.png", Texture.class),
                windowSkin);
        gameOverWindow.setSize(this.stage.getWidth(), this.stage.getHeight());
        gameOverWindow.setScreenHeight(this.stage.getHeight());
        gameOverWindow.setListener(new IWindowStateListener() {
            @Override
            public void on(WindowEvent event) {
                on(event, null);
            }

            @Override
            public boolean beforeEvent(WindowEvent event, Object params) {
                return false;
            }

            @Override
            public void on(WindowEvent event, Object params) {
                switch (event) {
                    case REPLAY:
                        switchScreens(GameStates.GAME);
                        break;
                    case CLOSE:
                        gameOverWindow.remove();
                        break;
                    case SHARE:
                        String message = LanguagesManager.getInstance().get(SocialMessages.RESULT.getKey(),
                                score.bestScore);
                        game.share((SocialNetwork) params, SocialMessages.RESULT, message);
                        break;
                }
            }
        });

        // Both continue and close leave the character's select mode; only continue starts a game.
        charactersWindow = new CharacterSelector(
                windowSkin, this.stage.getWidth(), this.stage.getHeight());
        charactersWindow.setSize(this.stage.getWidth(), this.stage.getHeight());
        charactersWindow.setScreenHeight(this.stage.getHeight());
        charactersWindow.setListener(new IWindowStateListener() {
            @Override
            public void on(WindowEvent event) {
                on(event, null);
            }

            @Override
            public boolean beforeEvent(WindowEvent event, Object params) {
                return false;
            }

            @Override
            public void on(WindowEvent event, Object params) {
                switch (event) {
                    case CONTINUE:
                        character.setSelectMode(false);
                        switchScreens(GameStates.GAME);
                        break;
                    case CLOSE:
                        character.setSelectMode(false);
                        charactersWindow.remove();
                        break;
                }
            }
        });

        // Seeds the selector with the current skin and the stored score totals; switchScreens
        // refreshes them each time CHARACTERS is entered.
        charactersWindow.setCharacterName(character.getSkinName(), score.total, score.bestScore);
        charactersWindow.setCounterBest(score.bestScore);
        charactersWindow.setCounterTotal(score.total);

        inGameWindow = new InGame(
                game.getAssetsManager().get("gdx/bar-knob.png",
                        Texture.class), windowSkin, this.stage.getWidth(), this.stage.getHeight());
        inGameWindow.setSize(this.stage.getWidth(), this.stage.getHeight());
        inGameWindow.setScreenHeight(this.stage.getHeight());
        // A failed tap marks the failure on the score, the character and the tap widget, shakes
        // the background and plays the fail sound. A successful tap counts as a hit, exactly like
        // the HUD's HIT event.
        inGameWindow.setListener(new ITapListener() {
            @Override
            public void onError() {
                score.fail();
                character.fail();
                inGameWindow.getTap().failed();
                shake.start();
                SoundManager.getInstance().playSound(Sounds.GAME_FAIL);
            }

            @Override
            public void onSuccess() {
                hit();
                SoundManager.getInstance().playSound(Sounds.GAME_GOOD);
            }
        });
        // Swipes reach the tap widget through this detector, which comes after the stage in the
        // input chain.
        inputMultiplexer.addProcessor(new SimpleDirectionGestureDetector(inGameWindow.getTap()));

        // The single dialog created here is reused by showMessage.
        dialogWindow = new DialogMessage("Error", windowSkin, stage.getWidth());
        dialogWindow.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);
    }

    private void showMessage(String title, String message) {
        // Dismissing first lets the same dialog be re-added with new text without stacking copies.
        dialogWindow.dismiss();
        dialogWindow.getTitleLabel().setText(title);
        dialogWindow.setContent(message);

        stage.addActor(dialogWindow);
    }

    /**
     * Toggles the pause. When resuming, state stays PAUSE until the slide-up animation finishes,
     * so renderGame does not tick the score during the animation. When pausing, the window is
     * reset, raised to z-index 3999 and slid down, and the tap is paused.
     */
    private void pauseGame() {
        if (state.equals(GameStates.PAUSE)) {
            windowPause.slideUp(new Runnable() {
                @Override
                public void run() {
                    state = GameStates.GAME;
                    hud.setScene(state);
                    windowPause.remove();

                    inGameWindow.getTap().resume();
                }
            });
        } else {
            state = GameStates.PAUSE;
            hud.setScene(state);
            windowPause.resetInitials();
            windowPause.setZIndex(3999);
            stage.addActor(windowPause);
            windowPause.slideDown();

            inGameWindow.getTap().pause();
        }
    }

    /**
     * Does nothing when the requested state is already current. PAUSE has no branch here, so
     * passing it would leave currentWindow null; pausing goes through pauseGame instead.
     */
    private void switchScreens(final GameStates newState) {
        if (state != null && state.equals(newState)) {
            return;
        }
        Base targetWindow = null;

        // Set to false when a newly unlocked character is shown, so the reset to the stored
        // selection below does not override it.
        boolean keepSkin = true;

        Runnable hideCallback = null, showCallback = null;

        switch (newState) {
            case MENU:
                targetWindow = windowLogo;
                hud.setScene(newState);
                break;
            case CHARACTERS:
                charactersWindow.setCounterBest(score.bestScore);
                charactersWindow.setCounterTotal(score.total);

                charactersWindow.setCharacterName(character.getSkinName(), score.total, score.bestScore);

                hud.switchUnlockButton(false);
                hud.switchToNewCharacterButton(false);

                // A pending unlock notification shows the most recently unlocked character first;
                // all unlocks are then marked as seen.
                if (Unlocker.getInstance().shouldNotifyNew()) {
                    keepSkin = false;

                    character.switchToCharacter(Unlocker.getInstance().getLastUnlocked());

                    charactersWindow.setCharacterName(character.getSkinName(), score.total, score.bestScore);
                }

                Unlocker.getInstance().markAllSeen();

                targetWindow = charactersWindow;
                hud.setScene(newState);
                break;
            case GAME:
                // A new background, score and tap state are set up before the in-game window is
                // shown.
                setScenario();
                resetGame();
                character.waiting();
                hud.setScene(newState);
                inGameWindow.init();
                targetWindow = inGameWindow;

                // Runs when the old window finishes sliding out. By then currentWindow has been
                // set to the in-game window, so the cast holds; the message key ends in 1 or 2 at
                // random.
                hideCallback = new Runnable() {
                    @Override
                    public void run() {
                        ((InGame) currentWindow).showLevel(
                                LanguagesManager.getInstance().get("level_message_"
                                        + MathUtils.random(1, 2)), 5);
                    }
                };
                break;
            case GAME_OVER:
                // Totals are finalized and persisted, the points are reported, and an achievement
                // is unlocked for each character opened by the best score before the unlock check
                // runs again.
                score.finish();

                DatabaseGame.getInstance().updateOrInsert("@b", score.bestScore);
                DatabaseGame.getInstance().updateOrInsert("@t", score.total);

                character.idle();

                game.getReceiver().notifyPoints(score.total);

                for (com.norreria.machaca.settings.Character c :
                        CharacterSettings.getInstance().findOpenByBest(score.bestScore)) {
                    game.getReceiver().unlockAchievement(c.id);
                }

                Unlocker.getInstance().checkNewlyUnlockedCharacters(score.total, score.bestScore);

                hud.switchToNewCharacterButton(Unlocker.getInstance().shouldNotifyNew());

                character.setAllCharactersUnlocked(Unlocker.getInstance().isAllUnlocked()
                        || DatabaseGame.getInstance().findValueBool("2011FGMR4EVR", false));

                gameOverWindow.setBestScoreValue(score.bestScore);
                gameOverWindow.setScoreValue(score.currentScore);

                targetWindow = gameOverWindow;

                // The HUD changes scene only after the game-over window has slid in; in the other
                // cases it changes immediately.
                showCallback = new Runnable() {
                    @Override
                    public void run() {
                        hud.setScene(newState);
                    }
                };
                break;
        }

        // Unless keepSkin is false, the character returns to its stored selection, undoing any
        // browsing done in the selector.
        if (character != null) {
            character.setVisible(true);
            if (keepSkin) {
                character.setSelectedCharacter();
            }
        }

        // The old window slides out while the new one slides in; hideCallback fires at the end of
        // the slide-out.
        if (currentWindow != null) {
            currentWindow.slideUp(hideCallback);
            currentWindow = null;
        }

        if (targetWindow != null) {

            game.getTracker().trackPageView(newState.toString());

            targetWindow.setAdsEnabled(game.hasAds());
            targetWindow.resetInitials();
            stage.addActor(targetWindow);
            targetWindow.slideDown(showCallback);
        }
        currentWindow = targetWindow;

        state = newState;
    }

    /**
     * Clearing gameover is what lets renderGame tick the score again.
     */
    private void resetGame() {
        gameover = false;
        score.newGame();
        character.idle();
        inGameWindow.getTap().newGame();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        // Blending is turned off only while the background is drawn and restored for later draws.
        if (backgrounds != null) {
            shake.render(delta);
            batch.begin();
            batch.disableBlending();
            backgrounds[currentBackground].draw(batch);
            batch.enableBlending();
            batch.end();
        }

        // The batch uses the camera's combined matrix before the character is drawn.
        batch.getProjectionMatrix().set(game.getCamera().combined);
        character.act(delta);
        character.draw(batch, 1f);

        // Only GAME and PAUSE run game logic; a state without a case here throws.
        switch (state) {
            case GAME:
            case PAUSE:
                renderGame(delta);
                break;
            case GAME_OVER:
            case MENU:
            case CHARACTERS:
                break;
            default:
                throw new IllegalArgumentException("No renderer registered for state:" + state.toString());
        }

        // The HUD is raised to z-index 3999 every frame, the same value pauseGame uses for its
        // window.
        this.hud.setZIndex(3999);

        // The stage draws last, so windows and the HUD appear over the character.
        this.stage.act(delta);
        this.stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        this.stage.setViewport(game.getViewport());
    }

    /**
     * Runs only in GAME, so a paused game neither ticks nor ends.
     */
    private void renderGame(float delta) {
        if (state.equals(GameStates.GAME)) {
            if (!gameover)
                score.tick(delta);

            // The tutorial hides once the first point is scored.
            if (score.currentScore == 1) {
                inGameWindow.hideTutorial();
            }

            if (currentWindow instanceof InGame) {
                ((InGame) currentWindow).setCounter(score.currentScore);
            }

            float percentageDone = score.percentageDone();

            // When progress reaches 100, for example percentageDone of 100.0, gameover is set, the
            // tap ends and the screen switches to game over. Because currentWindow is then the
            // game-over window, the meter update below is skipped in that same frame.
            if (!gameover && percentageDone >= 100) {
                gameover = true;
                inGameWindow.getTap().end();
                switchScreens(GameStates.GAME_OVER);
            }

            if (currentWindow instanceof InGame) {
                ((InGame) currentWindow).setMeterProgress(percentageDone);
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onBackButtonPressed() {
        // Back exits from the menu, returns to the menu from the selector or the game-over window,
        // and toggles the pause while playing.
        switch (state) {
            case MENU:
                game.exit();
                break;
            case CHARACTERS:
            case GAME_OVER:
                switchScreens(GameStates.MENU);
                break;
            case GAME:
            case PAUSE:
                pauseGame();
                break;
        }
    }

    /**
     * Counts a hit only during GAME. When score.hit reports a new level, the level number is
     * shown; otherwise the label is hidden on the first point. The character plays its hit either
     * way.
     */
    private void hit() {
        if (state.equals(GameStates.GAME)) {
            if (score.hit()) {
                if (currentWindow instanceof InGame) {
                    ((InGame) currentWindow).showLevel(LanguagesManager.getInstance().get("new_level", score.level));
                }
            } else {
                if (score.currentScore == 1) {
                    if (currentWindow instanceof InGame) {
                        ((InGame) currentWindow).hideLabel();
                    }
                }
            }
            character.hit();
        }
    }
}

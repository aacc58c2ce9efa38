package com.norreria.machaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputEventQueue;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.norreria.machaca.desktop.DesktopLauncher;
import com.norreria.machaca.enums.GameStates;
import com.norreria.machaca.enums.Sounds;
import com.norreria.machaca.enums.WindowEvent;
import com.norreria.machaca.game.Score;
import com.norreria.machaca.screens.CharacterSelector;
import com.norreria.machaca.screens.GameOver;
import com.norreria.machaca.screens.GameScreen;
import com.norreria.machaca.screens.InGame;
import com.norreria.machaca.screens.Menu;
import com.norreria.machaca.screens.Pause;
import com.norreria.machaca.settings.CharacterSettings;
import com.norreria.machaca.system.AdsLoader;
import com.norreria.machaca.system.DatabaseGame;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.system.SoundManager;
import com.norreria.machaca.ui.Arrow;
import com.norreria.machaca.ui.DialogMessage;
import com.norreria.machaca.ui.Hud;
import com.norreria.machaca.ui.ScreenNavigation;
import com.norreria.machaca.ui.Tap;
import com.norreria.machaca.windows.Logo;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

/**
 * The game's jobs (start, play, pause, game over, characters, purchases, restore, achievements and
 * leaderboards, language, screen navigation, back key) in one real LWJGL3 window (under Xvfb), the
 * game started once as the desktop start joins it and played in order: the hud's buttons are tapped
 * through the stage, the keys come from the X server (java.awt.Robot), the swipes through the
 * window's input, and what the player sees and what is stored is read back.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    /** The desktop receiver; a test sets it to paid (the store answers SUCCESS). */
    static class Receiver extends DesktopLauncher {
        volatile boolean paid;

        @Override
        public boolean purchaseSku(String sku, ISkuPurchaseListener listener) {
            if (!paid) {
                return super.purchaseSku(sku, listener);
            }
            listener.finish(ISkuPurchaseListener.PurchaseStatus.SUCCESS, null);
            return true;
        }
    }

    static final Receiver RECEIVER = new Receiver();
    static final MainGame GAME = new MainGame(RECEIVER);
    static final List<String> LOG = new CopyOnWriteArrayList<String>();
    static final List<String> SCREENS = new CopyOnWriteArrayList<String>();
    static volatile Throwable crash;
    static Thread loop;
    static Robot robot;

    @BeforeClass
    public static void start() throws Exception {
        // No texts for Spanish: the game must show the default ones.
        Locale.setDefault(new Locale("es"));
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(540, 960);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(Files.createTempDirectory("prefs").toString(), FileType.Absolute);
        // Lwjgl3Application's constructor runs the game loop until the game exits.
        loop = new Thread(() -> new Lwjgl3Application(GAME, config) {
            @Override
            public void log(String tag, String message) {
                LOG.add(tag + ": " + message);
                super.log(tag, message);
            }
        });
        loop.setUncaughtExceptionHandler((t, e) -> crash = e);
        loop.start();
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.app == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        until("the menu", () -> {
            String name = GAME.getScreen() == null ? "" : GAME.getScreen().getClass().getSimpleName();
            if (!name.isEmpty() && (SCREENS.isEmpty() || !SCREENS.get(SCREENS.size() - 1).equals(name))) {
                SCREENS.add(name);
            }
            return GAME.getScreen() instanceof GameScreen && GameStates.MENU.equals(state())
                    && shown(button("play"));
        });
        robot = new Robot();
    }

    // ---- the harness ----

    /** Runs on the GL thread and waits for it (10 s at most). */
    static <T> T gl(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        Gdx.app.postRunnable(task);
        long end = System.currentTimeMillis() + 10000;
        while (!task.isDone()) {
            if (crash != null || !loop.isAlive() || System.currentTimeMillis() > end) {
                throw new AssertionError("the game loop stopped or hangs", crash);
            }
            Thread.sleep(5);
        }
        return task.get(1, TimeUnit.SECONDS);
    }

    /** Waits (20 s at most) until the condition holds on the GL thread. */
    static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!gl(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("never came: " + what);
            }
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static GameScreen screen() {
        return (GameScreen) GAME.getScreen();
    }

    static GameStates state() throws Exception {
        return field(screen(), "state");
    }

    static Stage stage() throws Exception {
        return field(screen(), "stage");
    }

    static Button button(String name) throws Exception {
        return field(field(screen(), "hud"), name + "Btn");
    }

    static <T> T window(String name) throws Exception {
        return field(screen(), name);
    }

    /** On the stage, visible, enabled, in the stage's bounds and at rest. */
    static boolean shown(Actor a) throws Exception {
        return a.getStage() != null && a.isVisible() && !(a instanceof Button && ((Button) a).isDisabled())
                && a.getY() >= 0 && a.getY() < stage().getHeight() && !a.hasActions();
    }

    /** A tap on the actor's centre, through the stage as the player's touch goes. */
    static void click(final Actor a) throws Exception {
        gl(() -> {
            Stage stage = a.getStage();
            Vector2 p = stage.stageToScreenCoordinates(
                    a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
            return null;
        });
    }

    static void clickWhenShown(String name) throws Exception {
        final Button b = button(name);
        until(name + " button", () -> shown(b));
        click(b);
    }

    static void key(int awtKey) throws Exception {
        robot.keyPress(awtKey);
        Thread.sleep(80);
        robot.keyRelease(awtKey);
        Thread.sleep(80);
    }

    /**
     * A quick horizontal drag from the window's centre (a fling), queued on the window's input as
     * its cursor callbacks queue it, 50 ms long whatever the frame rate.
     */
    static void swipe(int dx) throws Exception {
        InputEventQueue queue = field(Gdx.input, "eventQueue");
        long t = System.nanoTime();
        queue.touchDown(270, 480, 0, 0, t);
        queue.touchDragged(270 + dx / 2, 480, 0, t + 20000000L);
        queue.touchDragged(270 + dx, 480, 0, t + 40000000L);
        queue.touchUp(270 + dx, 480, 0, 0, t + 50000000L);
    }

    static void waitState(final GameStates s) throws Exception {
        until("state " + s, () -> s.equals(state()));
    }

    static boolean logged(String line) {
        return LOG.contains(line);
    }

    static String text(Label l) {
        return l.getText().toString();
    }

    static Score score() throws Exception {
        return field(screen(), "score");
    }

    static Tap tap() throws Exception {
        return ((InGame) window("inGameWindow")).getTap();
    }

    /** Swipes the right way n times, through the Tap's swipe directions (on the GL thread). */
    static void rightWay(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            if (tap().getCurrent() == Tap.DIRECTION_LEFT) {
                tap().onLeft();
            } else {
                tap().onRight();
            }
        }
    }

    static void hits(final int n) throws Exception {
        gl(() -> {
            rightWay(n);
            return null;
        });
    }

    static Label counter() throws Exception {
        return field(window("inGameWindow"), "counter");
    }

    static void counterShows(final String value) throws Exception {
        until("counter " + value, () -> text(counter()).equals(value));
    }

    static boolean isStyle(Button b, String style) throws Exception {
        Skin skin = field(screen(), "windowSkin");
        Class<?> type = b instanceof TextButton ? TextButton.TextButtonStyle.class : Button.ButtonStyle.class;
        return b.getStyle() == skin.get(style, type);
    }

    static Button findButton(Group g, String style) throws Exception {
        for (Actor a : g.getChildren()) {
            if (a instanceof Button && isStyle((Button) a, style)) {
                return (Button) a;
            }
            if (a instanceof Group && findButton((Group) a, style) != null) {
                return findButton((Group) a, style);
            }
        }
        return null;
    }

    static boolean onStage(Class<?> type) throws Exception {
        for (Actor a : stage().getActors()) {
            if (type.isInstance(a) && a.isVisible() && a.getColor().a == 1) {
                return true;
            }
        }
        return false;
    }

    static Music music() throws Exception {
        Map<Sounds, Music> music = field(SoundManager.getInstance(), "music");
        return music.get(Sounds.MUSIC);
    }

    // ---- the jobs ----

    /**
     * Start: splash, loading of the game screen's assets, then the menu with its buttons and music.
     */
    @Test
    public void a_splashLoadingThenMenu() throws Exception {
        assertEquals("SplashScreen", SCREENS.get(0));
        assertEquals("GameScreen", SCREENS.get(SCREENS.size() - 1));
        until("the menu's logo, buttons and music", () ->
                GAME.getAssetsManager().isLoaded("character/skeleton.atlas.txt")
                        && GAME.getAssetsManager().isLoaded("gdx/background/Background8.png")
                        && !GAME.getAssetsManager().isLoaded("gdx/logoSplash.png")
                        && onStage(Logo.class) && shown(button("play")) && shown(button("characters"))
                        && shown(button("achievements")) && shown(button("removeAds"))
                        && shown(button("restorePurchases")) && music().isPlaying());
        assertTrue(logged("Desktop: page view: MENU"));
    }

    /**
     * Play a round: the arrows show the way and the next one; a right swipe (or an arrow key)
     * scores, pumps the character and hides the tutorial; a wrong one reddens the arrow, shakes the
     * background and costs a point; a level-up shows its message; the meter fills with time to game
     * over.
     */
    @Test
    public void b_roundWithSwipesAndKeys() throws Exception {
        clickWhenShown("play");
        waitState(GameStates.GAME);
        final Tap tap = tap();
        final Arrow[] arrows = field(tap, "arrows");
        final Actor tutorial = field(window("inGameWindow"), "tutorial");
        final Label level = field(window("inGameWindow"), "label");
        final Actor meter = field(window("inGameWindow"), "meter");
        until("the level message", () -> level.getY() == meter.getY() - ScreenUtils.getPositionWithVerticalScale(60));
        assertTrue(gl(() -> {
            int active = field(tap, "active");
            return onStage(InGame.class) && tutorial.isVisible() && text(counter()).equals("0")
                    && arrows[active].getDirection() == tap.getCurrent()
                    && arrows[1 - active].getDirection() == (Integer) field(tap, "next");
        }));
        swipe(tap.getCurrent() == Tap.DIRECTION_LEFT ? -250 : 250);
        counterShows("1");
        assertFalse(tutorial.isVisible());
        // The first point takes the level message away at once, not after its 5 s.
        Thread.sleep(1000);
        assertEquals(0f, gl(() -> level.getColor().a), 0f);
        key(KeyEvent.VK_LEFT);
        counterShows("2");
        assertTrue(gl(() -> {
            rightWay(1);
            AnimationState anim = field(field(screen(), "character"), "state");
            return anim.getCurrent(0).getAnimation().getName().startsWith("pumpup");
        }));
        counterShows("3");
        final int way = tap.getCurrent();
        assertTrue(gl(() -> {
            if (way == Tap.DIRECTION_LEFT) {
                tap.onRight();
            } else {
                tap.onLeft();
            }
            int active = field(tap, "active");
            return arrows[active].getColor().equals(Color.RED) && (Boolean) field(field(screen(), "shake"), "shaking");
        }));
        counterShows("2");
        assertEquals(way, tap.getCurrent());
        hits(11);
        assertEquals(2, score().level);
        assertEquals("Level 2", gl(() -> text(level)));
        final Actor knob = field(field(window("inGameWindow"), "meter"), "knob");
        float full = gl(() -> knob.getWidth());
        Thread.sleep(500);
        assertTrue(gl(() -> knob.getWidth()) < full);
        waitState(GameStates.GAME_OVER);
    }

    /**
     * Pause: the pause button pauses (the arrows stop), the pause window shows an internal ad that
     * rotates and logs its link when clicked; music and effects toggle and are stored; resume.
     */
    @Test
    public void c_pauseAdsTogglesResume() throws Exception {
        clickWhenShown("play");
        waitState(GameStates.GAME);
        counterShows("0");
        clickWhenShown("pause");
        waitState(GameStates.PAUSE);
        final Pause pause = window("windowPause");
        final ImageButton ad = field(pause, "ad");
        until("the ad", () -> {
            return onStage(Pause.class) && shown(ad) && shown((Actor) field(pause, "dialog"))
                    && (Boolean) field(pause, "adsActive");
        });
        key(KeyEvent.VK_RIGHT);
        assertEquals("0", text(counter()));
        final Object first = ad.getStyle().up;
        gl(() -> {
            pause.act(15f);
            return null;
        });
        until("the next ad", () -> ad.getStyle().up != first && ad.getColor().a == 1);
        click(ad);
        String link = gl(() -> {
            Array<AdsLoader.Ad> ads = field(pause, "ads");
            return ads.get((Integer) field(pause, "currentAdIndex")).link;
        });
        assertTrue(link, logged("AD: " + link));
        clickWhenShown("sound");
        assertTrue(button("sound").isChecked());
        assertFalse(DatabaseGame.getInstance().findValueBool("_music", true));
        assertFalse(music().isPlaying());
        clickWhenShown("sfx");
        assertFalse(DatabaseGame.getInstance().findValueBool("_sfx", true));
        assertFalse(SoundManager.getInstance().isFxEnabled());
        clickWhenShown("sfx");
        clickWhenShown("sound");
        assertTrue(DatabaseGame.getInstance().findValueBool("_music", false));
        assertTrue(DatabaseGame.getInstance().findValueBool("_sfx", false));
        assertTrue(music().isPlaying() && SoundManager.getInstance().isFxEnabled());
        clickWhenShown("resume");
        waitState(GameStates.GAME);
        until("the pause window gone", () -> pause.getStage() == null);
        key(KeyEvent.VK_RIGHT);
        counterShows("1");
    }

    /**
     * Game over: shows score and best, stores best and total, reports the points, unlocks the
     * achievements of the characters open by best, announces the newly unlocked ones, and the
     * share buttons share the best score.
     */
    @Test
    public void d_gameOver() throws Exception {
        hits(99);
        waitState(GameStates.GAME_OVER);
        final GameOver over = window("gameOverWindow");
        until("the game over window", () -> onStage(GameOver.class) && shown(button("play")));
        Score score = score();
        assertEquals(100, score.bestScore);
        assertEquals("100", text((Label) field(over, "scoreValue")));
        assertEquals("100", text((Label) field(over, "bestScoreValue")));
        assertEquals(100, DatabaseGame.getInstance().findValue("@b", 0));
        assertEquals(score.total, DatabaseGame.getInstance().findValue("@t", 0));
        assertTrue(score.total > 100);
        assertTrue(logged("Desktop: points: " + score.total));
        assertTrue(logged("Desktop: achievement unlocked: arnold"));
        assertTrue(logged("Desktop: achievement unlocked: peter"));
        assertFalse(logged("Desktop: achievement unlocked: mario"));
        assertTrue(isStyle(button("characters"), "charactersNew"));
        click(findButton(over, "facebookShare"));
        click(findButton(over, "twitterShare"));
        assertTrue(logged("Desktop: share on Facebook: RESULT My best score: 100"));
        assertTrue(logged("Desktop: share: RESULT My best score: 100"));

        // Reset while its popup still drops, a game-over window stays parked: no callback runs.
        final boolean[] down = {false};
        assertFalse(gl(() -> {
            GameOver popup = new GameOver(GAME.getAssetsManager(),
                    GAME.getAssetsManager().get("gdx/background/transpBlack75.png", Texture.class),
                    (Skin) field(screen(), "windowSkin"));
            popup.slideDown(() -> down[0] = true);
            popup.act(0.6f);
            popup.act(0.1f);
            popup.resetInitials();
            popup.act(1f);
            popup.act(0.1f);
            return down[0];
        }));
    }

    static Label selectorLabel(String name) throws Exception {
        return field(window("charactersWindow"), name);
    }

    static void clickTimes(String name, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            clickWhenShown(name);
        }
    }

    /**
     * Characters: the newly unlocked character is shown first; next and previous, names and unlock
     * requirements, the coming-soon slot, the unlock-all page; select is stored as "@c".
     */
    @Test
    public void e_characters() throws Exception {
        clickWhenShown("characters");
        waitState(GameStates.CHARACTERS);
        assertTrue(isStyle(button("characters"), "characters"));
        final CharacterSelector selector = window("charactersWindow");
        until("the characters window", () -> onStage(CharacterSelector.class) && shown(button("select")));
        assertEquals("Peter", text(selectorLabel("labelName")));
        assertFalse(selectorLabel("labelUnlock").isVisible());
        clickWhenShown("next");
        assertEquals("Mario", text(selectorLabel("labelName")));
        assertEquals("Best 150 or total 2,000 to unlock", text(selectorLabel("labelUnlock")));
        assertTrue(button("select").isDisabled());
        clickTimes("next", 8);
        assertEquals("???", text(selectorLabel("labelName")));
        assertEquals("Coming soon", text(selectorLabel("labelUnlock")));
        assertTrue(button("next").isDisabled());
        // Select, even when asked for here, chooses no coming-soon character.
        gl(() -> {
            ((Hud) field(screen(), "hud")).on(WindowEvent.SELECT_CHARACTER, Hud.CHARACTER_SELECT);
            return null;
        });
        assertEquals(GameStates.CHARACTERS, state());
        clickTimes("back", 11);
        assertEquals("Unlock all characters", text(selectorLabel("labelName")));
        assertTrue(((Actor) field(selector, "unlockImage")).isVisible());
        assertFalse(((Actor) field(screen(), "character")).isVisible());
        assertTrue(isStyle(button("select"), "unlock"));
        assertEquals("Unlock", ((TextButton) button("select")).getText().toString());
        assertTrue(button("back").isDisabled());
        clickTimes("next", 2);
        assertEquals("Peter", text(selectorLabel("labelName")));
        clickWhenShown("select");
        waitState(GameStates.MENU);
        assertEquals(1, DatabaseGame.getInstance().findValue("@c", 0));
    }

    /**
     * Purchases from the game: unpaid, remove-ads and unlock-all are tracked as errors and change
     * nothing; paid, every character opens and ads are removed, both stored.
     */
    @Test
    public void f_purchases() throws Exception {
        clickWhenShown("removeAds");
        assertTrue(LOG.toString(), logged("Desktop: event: Error Purchase_ADS_FREE NO_SERVICE: unknown 1"));
        assertFalse(onStage(DialogMessage.class));
        clickWhenShown("characters");
        waitState(GameStates.CHARACTERS);
        clickTimes("back", 2);
        clickWhenShown("select");
        assertTrue(logged("Desktop: event: Error Purchase_CHARACTER_UNLOCK NO_SERVICE: unknown 1"));
        assertFalse(DatabaseGame.getInstance().findValueBool("2011FGMR4EVR"));
        RECEIVER.paid = true;
        clickWhenShown("select");
        assertTrue(logged("Desktop: event: Purchase CHARACTER_UNLOCK SUCCESS 1"));
        assertTrue(DatabaseGame.getInstance().findValueBool("2011FGMR4EVR"));
        assertEquals("Arnold", text(selectorLabel("labelName")));
        assertTrue(isStyle(button("select"), "select"));
        clickTimes("next", 2);
        assertEquals("Mario", text(selectorLabel("labelName")));
        assertFalse(selectorLabel("labelUnlock").isVisible());
        clickWhenShown("select");
        waitState(GameStates.MENU);
        assertEquals(2, DatabaseGame.getInstance().findValue("@c", 0));
        clickWhenShown("removeAds");
        RECEIVER.paid = false;
        assertTrue(logged("Desktop: event: Purchase ADS_FREE SUCCESS 1"));
        assertTrue(logged("Desktop: show ads: false"));
        assertTrue(DatabaseGame.getInstance().findValueBool("k8zbhFCb67"));
        final Button removeAds = button("removeAds");
        until("remove ads gone up", () -> !removeAds.hasActions() && removeAds.getY() > stage().getHeight());
        assertTrue(shown(button("restorePurchases")));
        // Shown again, it comes back to the top row and takes taps.
        final Hud hud = field(screen(), "hud");
        gl(() -> {
            hud.show("removeAds");
            return null;
        });
        until("remove ads back", () -> shown(removeAds) && removeAds.getY() == (Float) field(hud, "removeAdsYPos"));
        gl(() -> {
            hud.hide("removeAds");
            return null;
        });
    }

    /** Restore purchases, achievements (menu) and leaderboards (game over). */
    @Test
    public void g_restoreAchievementsLeaderboards() throws Exception {
        clickWhenShown("restorePurchases");
        assertTrue(logged("Desktop: restore purchases"));
        clickWhenShown("achievements");
        assertTrue(logged("Desktop: open achievements"));
        clickWhenShown("play");
        waitState(GameStates.GAME);
        hits(60);
        waitState(GameStates.GAME_OVER);
        clickWhenShown("leaderboard");
        assertTrue(logged("Desktop: open leaderboards"));
    }

    /**
     * Language: the device's language (Spanish here) has no texts of its own: the defaults show.
     */
    @Test
    public void h_textsInDeviceLanguage() throws Exception {
        assertEquals("es", RECEIVER.getLanguage());
        assertEquals("Resume", ((TextButton) button("resume")).getText().toString());
        assertEquals("Swipe to start", text((Label) field(field(screen(), "hud"), "startLabel")));
        assertEquals("Best", text(selectorLabel("labelBest")));
        assertEquals("Total", text(selectorLabel("labelTotal")));
    }

    /**
     * Screen navigation: back from the game screen loads the Menu screen, next loads a new game
     * screen, both through the LoadingScreen; the new one starts from what is stored.
     */
    @Test
    public void i_navigationThroughLoading() throws Exception {
        final GameScreen old = screen();
        gl(() -> {
            // Forgotten in memory: the new game screen must read the purchase back.
            CharacterSettings.getInstance().setAllUnlocked(false);
            ScreenNavigation.i().back(GAME);
            return null;
        });
        until("the Menu screen", () -> GAME.getScreen() instanceof Menu);
        assertEquals(GameScreen.class, ScreenNavigation.i().next());
        gl(() -> {
            ScreenNavigation.i().next(GAME);
            return null;
        });
        until("a new game screen", () -> {
            return GAME.getScreen() instanceof GameScreen && screen() != old
                    && GameStates.MENU.equals(state()) && shown(button("play"));
        });
        Object character = field(screen(), "character");
        assertEquals(2, (int) (Integer) field(character, "selectedSkinIndex"));
        // Bought: no unlock-all page any more.
        assertTrue((Boolean) field(character, "allCharactersUnlocked"));
        assertTrue(CharacterSettings.getInstance().canOpen("dwayne", 0, 0));
        assertFalse(shown(button("removeAds")));
    }

    /**
     * The back key (Escape) takes game over and characters back to the menu, toggles pause in
     * play, and exits from the menu.
     */
    @Test
    public void j_backKey() throws Exception {
        clickWhenShown("characters");
        waitState(GameStates.CHARACTERS);
        key(KeyEvent.VK_ESCAPE);
        waitState(GameStates.MENU);
        clickWhenShown("play");
        waitState(GameStates.GAME);
        key(KeyEvent.VK_ESCAPE);
        waitState(GameStates.PAUSE);
        Thread.sleep(1200);
        key(KeyEvent.VK_ESCAPE);
        waitState(GameStates.GAME);
        hits(60);
        waitState(GameStates.GAME_OVER);
        key(KeyEvent.VK_ESCAPE);
        waitState(GameStates.MENU);
        key(KeyEvent.VK_ESCAPE);
        loop.join(10000);
        assertFalse(loop.isAlive());
        assertNull(crash);
    }
}

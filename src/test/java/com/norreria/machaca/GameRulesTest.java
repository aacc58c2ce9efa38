/*
 * Checks the game's storage, unlocking, scoring and text rules with no window. The storage tests
 * call start twice on one temporary Preferences file, so the second pass sees only what the first
 * wrote to that file, through singletons built anew. start gives Gdx.app a proxy that answers
 * getPreferences with the file-backed Preferences and every other Application call with null. The
 * text test sets Gdx.files itself before LanguagesManager is initialized.
 */
package com.norreria.machaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.norreria.machaca.game.Score;
import com.norreria.machaca.game.Timer;
import com.norreria.machaca.settings.Character;
import com.norreria.machaca.settings.CharacterSettings;
import com.norreria.machaca.system.DatabaseGame;
import com.norreria.machaca.system.Unlocker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.norreria.libs.language.LanguagesManager;

/**
 * The game's rules that need no window: who may open a character and which unlock at game over,
 * the stored values' one key space across a restart, the score's levels, the timer's floor and the
 * meter's share, and the texts' fallback and formatting.
 */
public class GameRulesTest {

    /**
     * A fresh directory per test, so stored values never carry from one test into the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A start of the game's storage side: the singletons made anew over the Preferences file read
     * anew (what a restart does), and the characters added as MainGame adds its first three.
     */
    static void start(File prefsFile) throws Exception {
        // A new Lwjgl3Preferences on each start reads the file again, so a value survives the
        // simulated restart only through the file.
        final Preferences prefs = new Lwjgl3Preferences(new Lwjgl3FileHandle(prefsFile, FileType.Absolute));
        // Only getPreferences gets a real answer; the storage code under test must reach nothing
        // else through Gdx.app.
        Gdx.app = (Application) Proxy.newProxyInstance(GameRulesTest.class.getClassLoader(),
                new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences") ? prefs : null);
        // Nulling each singleton's private static instance field lets the next getInstance build a
        // new object over the reread preferences; without this the cached objects would keep their
        // state and the restart would prove nothing.
        for (Class<?> c : new Class<?>[] {DatabaseGame.class, Unlocker.class, CharacterSettings.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // In add, the third number is matched against the first score that canOpen and
        // checkNewlyUnlockedCharacters take, and the fourth against the second; arnold's zeros
        // open it from the start.
        CharacterSettings.getInstance().add(0, "arnold", 0, 0);
        CharacterSettings.getInstance().add(1, "peter", 750, 100);
        CharacterSettings.getInstance().add(2, "mario", 2000, 150);
    }

    @Test
    public void whoMayOpenAndWhichUnlockAtGameOver() throws Exception {
        File prefs = new File(folder.getRoot(), "prefs");
        start(prefs);
        CharacterSettings characters = CharacterSettings.getInstance();
        // 749 and 99 each fall one short of peter's 750 and 100; either one reaching its threshold
        // is enough to open.
        assertFalse(characters.canOpen("peter", 749, 99));
        assertTrue(characters.canOpen("peter", 750, 0));
        assertTrue(characters.canOpen("peter", 0, 100));
        assertFalse(characters.canOpen("nobody", 99999, 9999));
        StringBuilder open = new StringBuilder();
        // findOpenByBest checks only the best-score threshold: 149 passes peter's 100 but not
        // mario's 150.
        for (Character c : characters.findOpenByBest(149)) {
            open.append(c.id).append(' ');
        }
        assertEquals("arnold peter ", open.toString());

        Unlocker unlocker = Unlocker.getInstance();
        assertTrue(unlocker.isUnlocked("arnold"));
        // A character open from the start does not count as newly unlocked.
        assertFalse(unlocker.shouldNotifyNew());
        // 800 passes peter's 750, while 800 and 120 miss mario's 2000 and 150, so peter alone
        // becomes the last unlocked.
        unlocker.checkNewlyUnlockedCharacters(800, 120);
        assertTrue(unlocker.isUnlocked("peter"));
        assertFalse(unlocker.isUnlocked("mario"));
        assertTrue(unlocker.shouldNotifyNew());
        assertEquals("peter", unlocker.getLastUnlocked());
        // Once marked seen, repeating the same check finds nothing new, so no notification is
        // raised again.
        unlocker.markAllSeen();
        unlocker.checkNewlyUnlockedCharacters(800, 120);
        assertFalse(unlocker.shouldNotifyNew());

        // The restart over the same file keeps both peter's unlock and its seen state.
        start(prefs);
        unlocker = Unlocker.getInstance();
        assertTrue(unlocker.isUnlocked("peter"));
        assertFalse(unlocker.shouldNotifyNew());
        assertFalse(unlocker.isAllUnlocked());
        unlocker.checkNewlyUnlockedCharacters(0, 150);
        assertEquals("mario", unlocker.getLastUnlocked());
        assertTrue(unlocker.isAllUnlocked());

        // canOpen goes by the scores it is given, not by Unlocker's record, until
        // setAllUnlocked(true) opens mario even at 0 and 0.
        assertFalse(CharacterSettings.getInstance().canOpen("mario", 0, 0));
        CharacterSettings.getInstance().setAllUnlocked(true);
        assertTrue(CharacterSettings.getInstance().canOpen("mario", 0, 0));
    }

    @Test
    public void oneKeySpaceKeptAcrossRestart() throws Exception {
        File prefs = new File(folder.getRoot(), "prefs");
        start(prefs);
        DatabaseGame db = DatabaseGame.getInstance();
        // GameScreen stores the ads flag as the int 1; MainGame and Hud read it as a boolean.
        db.updateOrInsert("k8zbhFCb67", 1);
        // Keys starting with an underscore or @ share one store with plain keys.
        db.updateOrInsert("_music", false);
        db.updateOrInsert("@b", 42);
        db.updateOrInsert("@c", 0);
        assertTrue(db.findValueBool("k8zbhFCb67"));
        // A stored false read as an int gives 0, not the default 5, and a stored 0 read as a
        // boolean gives false, not the default true.
        assertEquals(0, db.findValue("_music", 5));
        assertFalse(db.findValueBool("@c", true));
        // Absent keys fall back to the supplied default for both ints and booleans.
        assertEquals(7, db.findValue("missing", 7));
        assertTrue(db.findValueBool("missing", true));

        start(prefs);
        db = DatabaseGame.getInstance();
        assertTrue(db.findValueBool("k8zbhFCb67"));
        assertFalse(db.findValueBool("_music", true));
        assertEquals(42, db.findValue("@b", 0));
        // After the restart the store holds exactly the four keys written, with no duplicates.
        assertEquals(4, db.findAll().size());
    }

    @Test
    public void scoreLevelsTimerFloorAndMeter() {
        // With 5 and 10 given here, finishing a 15-point game leaves bestScore 15, the higher of 5
        // and 15, and total 25, that is 10 plus 15.
        Score score = new Score(5, 10);
        // No time runs before the first hit.
        score.tick(10);
        assertEquals(0, score.percentageDone(), 0);
        // The 15th hit is the first level-up.
        for (int i = 1; i <= 15; i++) {
            assertEquals("hit " + i, i == 15, score.hit());
        }
        assertEquals(2, score.level);
        assertEquals(15, score.currentScore);
        // The hits pulled the timer back to its floor, 0; then it runs 4 times as fast (iteration 4).
        assertEquals(0, score.percentageDone(), 0);
        // At this speed 2.5 seconds fills half the meter, so a full meter takes 5 seconds.
        score.tick(2.5f);
        assertEquals(50, score.percentageDone(), 0.01);
        score.finish();
        assertEquals(15, score.bestScore);
        assertEquals(25, score.total);

        score.newGame();
        assertEquals(0, score.percentageDone(), 0);
        assertEquals(1, score.level);
        // One hit followed by two fails ends at 0. A 0-point game changes neither best nor total.
        score.hit();
        score.fail();
        score.fail();
        assertEquals(0, score.currentScore);
        score.finish();
        assertEquals(15, score.bestScore);
        assertEquals(25, score.total);

        Timer timer = new Timer();
        // Pulling below the floor leaves the timer at zero, so one second then reads 5% at
        // DIFFICULTY, and twenty more seconds push it to 100 or past it.
        timer.increase(-5);
        timer.tick(1);
        assertEquals(5, timer.calculatePercentageDone(Score.DIFFICULTY), 0.01);
        timer.tick(20);
        assertTrue(timer.calculatePercentageDone(Score.DIFFICULTY) >= 100);
    }

    @Test
    public void textsFallBackToTheDefaultAndFormat() {
        // LanguagesManager reads its text files through Gdx.files, so this must be set first; "es"
        // is asked for, yet the default English texts come back, and 2000 is formatted with a
        // thousands separator.
        Gdx.files = new Lwjgl3Files();
        LanguagesManager.getInstance().initialize("es");
        assertEquals("Pause", LanguagesManager.getInstance().get("pause_title"));
        assertEquals("Level 3", LanguagesManager.getInstance().get("new_level", 3));
        assertEquals("Best 150 or total 2,000 to unlock",
                LanguagesManager.getInstance().get("unlock_character_best_total", 150, 2000));
    }
}

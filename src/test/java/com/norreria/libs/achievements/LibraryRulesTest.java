package com.norreria.libs.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.norreria.libs.inapp.Sku;
import com.norreria.libs.inapp.SkuMapper;
import com.norreria.libs.inapp.SkuNotFoundException;
import com.norreria.libs.inapp.providers.Providers;

import org.junit.Before;
import org.junit.Test;
import org.norreria.libs.social.AchievementsManager;
import org.norreria.libs.social.AchievementsProvider;
import org.norreria.libs.social.IDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The library's rules without Android: SkuMapper's two indexes (SKUs per provider, looked up by
 * id), Achievements (restored from the database, unlocked, points notified) and
 * AchievementsManager (unlocks by the game's ids).
 */
public class LibraryRulesTest {

    /** The storage a game gives the library: values kept in a map, as the game's database does. */
    static class MemoryDatabase implements IDatabase {
        final HashMap<String, Boolean> values = new HashMap<String, Boolean>();

        public int getInt(String key) {
            return 0;
        }

        public void saveInt(String key, int value) {
        }

        public void saveValue(String key, boolean value) {
            values.put(key, value);
        }

        public void saveValue(String key) {
            saveValue(key, true);
        }

        public boolean findValue(String key) {
            return values.containsKey(key) && values.get(key);
        }

        public Array<String> findAll() {
            Array<String> keys = new Array<String>();
            for (String key : values.keySet()) {
                keys.add(key);
            }
            return keys;
        }
    }

    /** A games service that records what it is sent. */
    static class RecordingProvider implements AchievementsProvider {
        final List<String> unlocked = new ArrayList<String>();
        boolean enabled = true;

        public boolean isInitialized() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isSignIn() {
            return true;
        }

        public void setSignIn(boolean signIn) {
        }

        public void signIn() {
        }

        public void submitScore(String id, int score) {
        }

        public void unlock(String achievementId) {
            unlocked.add(achievementId);
        }
    }

    @Before
    public void clearPlayGames() {
        Games.getUnlockedAchievements().clear();
    }

    @Test
    public void skuMapperIndexesByProviderAndById() {
        SkuMapper mapper = SkuMapper.getInstance();
        mapper.map(Providers.GOOGLE, "ads_free", "google.ads_free", false);
        mapper.map(Providers.PAYPAL, "ads_free", "paypal.ads_free", true);

        Sku google = mapper.getByProvider(Providers.GOOGLE).get("ads_free");
        assertEquals("google.ads_free", google.id);
        assertSame(google, mapper.get(Providers.GOOGLE, "ads_free"));
        assertEquals("paypal.ads_free", mapper.get(Providers.PAYPAL, "ads_free").id);
        assertTrue(mapper.get(Providers.PAYPAL, "ads_free").isConsumable());
        // A known id has nothing for a provider it was not mapped for.
        assertNull(mapper.get(Providers.SAMSUNG, "ads_free"));
        try {
            mapper.get(Providers.GOOGLE, "no_such_sku");
            throw new AssertionError("unknown id found");
        } catch (SkuNotFoundException expected) {
        }
    }

    @Test
    public void achievementsRestoreUnlockAndNotifyPoints() {
        Achievements achievements = new Achievements();
        achievements.addAchievement("first", AchievementType.MAIN, 10);
        achievements.addAchievement("hundred", AchievementType.MAIN, 100);
        achievements.addAchievement("other", AchievementType.SECOND, 1);
        MemoryDatabase db = new MemoryDatabase();
        db.saveValue("ACH_first");
        GoogleApiClient client = new GoogleApiClient();
        client.connect();
        achievements.initialize(client, db);
        assertTrue(achievements.isInitialized());

        // "first" was unlocked in an earlier run: not sent again; 100 points are not passed by 100.
        achievements.notifyPoints(AchievementType.MAIN, 100);
        assertTrue(Games.getUnlockedAchievements().isEmpty());
        achievements.notifyPoints(AchievementType.MAIN, 101);
        assertEquals("[hundred]", Games.getUnlockedAchievements().toString());
        assertTrue(db.findValue("ACH_hundred"));

        // Stored while the client is not connected, but not sent.
        client.disconnect();
        achievements.unlock("other");
        assertTrue(db.findValue("ACH_other"));
        assertFalse(Games.getUnlockedAchievements().contains("other"));
    }

    @Test
    public void achievementsManagerUnlocksOnceAcrossRestarts() {
        AchievementsManager manager = AchievementsManager.getInstance();
        MemoryDatabase db = new MemoryDatabase();
        RecordingProvider provider = new RecordingProvider();
        manager.initialize(provider, db);
        manager.addAchievement("bronze", 7, 10);
        manager.addAchievement("gold", 7, 50);

        manager.notifyPoints(7, 11);
        assertEquals("[bronze]", provider.unlocked.toString());
        assertTrue(db.findValue("ACH_bronze"));

        // A disabled provider is not sent the unlock; it is stored all the same.
        provider.setEnabled(false);
        manager.unlock("gold");
        assertEquals("[bronze]", provider.unlocked.toString());
        assertTrue(db.findValue("ACH_gold"));

        // Restart: same database, new provider; what is stored is not sent again.
        RecordingProvider restarted = new RecordingProvider();
        manager.initialize(restarted, db);
        manager.notifyPoints(7, 100);
        manager.unlock("bronze");
        assertTrue(restarted.unlocked.isEmpty());
    }
}

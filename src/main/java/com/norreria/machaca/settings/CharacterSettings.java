package com.norreria.machaca.settings;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The characters by id, in their order. The ids are also the Spine skin names.
 */
public class CharacterSettings {

    /**
     * Skin name to character key; the coming-soon slot has its own key.
     */
    public static final HashMap<String, String> characterMapping = new HashMap<String, String>();

    static {
        characterMapping.put("coming_soon", "coming_soon");
    }

    private static CharacterSettings instance;

    private final HashMap<String, Character> characters = new HashMap<String, Character>();
    private final TreeMap<Integer, String> order = new TreeMap<Integer, String>();
    private boolean allUnlocked = false;

    public static CharacterSettings getInstance() {
        if (instance == null) {
            instance = new CharacterSettings();
        }
        return instance;
    }

    /**
     * Adding the same order or id again replaces the earlier entry.
     */
    public void add(int order, String id, int points, int best) {
        characters.put(id, new Character(id, points, best));
        this.order.put(order, id);
        characterMapping.put(id, id);
    }

    public HashMap<String, Character> getCharacters() {
        return characters;
    }

    public Character get(String id) {
        return characters.get(id);
    }

    /**
     * Open when all are unlocked, or either threshold is met (the rule Unlocker applies).
     */
    public boolean canOpen(String id, int total, int best) {
        if (allUnlocked) {
            return true;
        }
        Character c = characters.get(id);
        return c != null && (c.best <= best || c.points <= total);
    }

    /**
     * The characters, in order, whose best-score threshold the given best reaches.
     */
    public Array<Character> findOpenByBest(int best) {
        Array<Character> open = new Array<Character>();
        for (String id : order.values()) {
            if (characters.get(id).best <= best) {
                open.add(characters.get(id));
            }
        }
        return open;
    }

    public void setAllUnlocked(boolean allUnlocked) {
        this.allUnlocked = allUnlocked;
    }

    public Array<String> getKeysByOrder() {
        Array<String> keys = new Array<String>();
        for (String id : order.values()) {
            keys.add(id);
        }
        return keys;
    }
}

package com.norreria.machaca.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

/**
 * The game's stored values, on libGDX Preferences, so the same code stores on a desktop and on a
 * phone. Ints and booleans share one key space: an int reads as true when it is not 0, and a
 * boolean reads as 1 or 0. Every write is flushed.
 */
public class DatabaseGame {
    private static final String PREFERENCES_NAME = "com.norreria.machaca";
    private static DatabaseGame instance;

    private final Preferences prefs;

    private DatabaseGame() {
        prefs = Gdx.app.getPreferences(PREFERENCES_NAME);
    }

    public static DatabaseGame getInstance() {
        if (instance == null) {
            instance = new DatabaseGame();
        }
        return instance;
    }

    /**
     * The raw value as text, or null when missing. A phone keeps typed values and a desktop keeps
     * text, so both readers interpret the text.
     */
    private String raw(String key) {
        Object value = prefs.get().get(key);
        return value == null ? null : value.toString();
    }

    public int findValue(String key, int defaultValue) {
        String value = raw(key);
        if (value == null) {
            return defaultValue;
        }
        if (value.equals("true") || value.equals("false")) {
            return value.equals("true") ? 1 : 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean findValueBool(String key) {
        return findValueBool(key, false);
    }

    public boolean findValueBool(String key, boolean defaultValue) {
        return findValue(key, defaultValue ? 1 : 0) != 0;
    }

    public void updateOrInsert(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }

    public void updateOrInsert(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    /**
     * Every stored key with its raw value.
     */
    public HashMap<String, Object> findAll() {
        return new HashMap<String, Object>(prefs.get());
    }
}

/*
 * Gives each game sound a file name, a loop flag and a volume; only the background music loops, at
 * half the volume of the two short effects.
 */
package com.norreria.machaca.enums;

public enum Sounds {
    MUSIC("ingame_music", true, 0.5f),
    GAME_GOOD("Hop", false, 1.0f),
    GAME_FAIL("Ouh", false, 1.0f);
    String file;
    boolean loop;
    float volume;

    Sounds(final String file, final boolean loop, final float volume) {
        this.file = file;
        this.loop = loop;
        this.volume = volume;
    }

    public final String getFile() {
        return file;
    }

    public final boolean isLoop() {
        return loop;
    }

    public final float getVolume() {
        return volume;
    }

}

/*
 * Lists the events a window or menu can raise, from opening and closing to purchases.
 */
package com.norreria.machaca.enums;

public enum WindowEvent {
    CLOSE,
    OPEN,
    CONTINUE,
    REPLAY,
    HIT, SELECT_CHARACTER, SETTINGS, PAUSE, ACHIEVEMENTS, LEADERBOARDS, SHARE, BACK, EXIT, ERROR, PURCHASE, RESTORE_PURCHASES
}

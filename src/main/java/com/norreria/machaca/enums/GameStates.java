/*
 * Lists the game's phases, from menu and play to pause, game over and character choice.
 */
package com.norreria.machaca.enums;

public enum GameStates {
    MENU,
    GAME,
    GAME_OVER, PAUSE, CHARACTERS
}

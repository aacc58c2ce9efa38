/*
 * Tracks which Screens entry is current through a lazily created single instance, and asks an
 * IGame to load screen classes with a loading step. load records the target and loads its class.
 * back and next either return the neighbouring class or load it directly. current stays null until
 * setCurrentScreen or load is called, so back or next before then throws NullPointerException.
 */
package com.norreria.machaca.ui;

import com.norreria.machaca.interfaces.IGame;
import com.norreria.machaca.screens.GameScreen;
import com.norreria.machaca.screens.Menu;

public class ScreenNavigation {

    private static ScreenNavigation _instance;

    public static ScreenNavigation i() {
        if (_instance == null) {
            _instance = new ScreenNavigation();
        }
        return _instance;
    }

    private Screens current;

    public void setCurrentScreen(Screens screen){
        current = screen;
    }

    public void load(IGame game, Screens to) {
        current = to;
        game.loadScreenWithLoading(current.getScreenClass());
    }

    public Class back(){
        return current.getPrevious();
    }

    /**
     * Unlike load, this leaves current unchanged, so callers that navigate this way must update it
     * with setCurrentScreen.
     */
    public void back(IGame game) {
        game.loadScreenWithLoading(current.getPrevious());
    }

    public Class next(){
        return current.getNext();
    }

    public void next(IGame game) {
        game.loadScreenWithLoading(current.getNext());
    }

    /**
     * Each entry pairs a screen class with its previous and next classes. MENU has no previous and
     * GAME has no next, so those lookups yield null.
     */
    public enum Screens {

        MENU(Menu.class, null, GameScreen.class),
        GAME(GameScreen.class, Menu.class, null);

        private final Class screenClass;
        private final Class previous;
        private final Class next;

        Screens(Class screenClass, Class previous, Class next) {
            this.screenClass = screenClass;
            this.previous = previous;
            this.next = next;
        }

        public final Class getScreenClass() {
            return screenClass;
        }

        public final Class getPrevious() {
            return previous;
        }

        public final Class getNext() {
            return next;
        }

    }
}

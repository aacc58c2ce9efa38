/*
 * Base screen with empty lifecycle methods, plus back-key detection and viewport resizing.
 * initialize must run before resize, because resize reads the stored game.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norreria.machaca.interfaces.IGame;
import com.norreria.machaca.interfaces.IGameScreen;
import com.norreria.machaca.ui.ScreenNavigation;

public class AbstractScreen implements IGameScreen {
  protected IGame game;
  private boolean key_pressed = false;

  /**
   * Creating any screen marks it as current in the ScreenNavigation singleton, even before it is
   * shown.
   */
  public AbstractScreen(ScreenNavigation.Screens screen) {
    ScreenNavigation.i().setCurrentScreen(screen);
  }

  public void hide() {
  }

  public void pause() {
  }

  public void resume() {
  }

  public void dispose() {
  }

  public void initialize(IGame game) {
    this.game = game;
  }

  public void show() {
  }

  /**
   * The batch is ignored; subclasses that override render(delta) keep back-key detection only if
   * they call super.
   */
  public void render(SpriteBatch spriteBatch, float delta) {
    render(delta);
  }

  public void render(float delta) {
    if (Gdx.input.isKeyPressed(Input.Keys.BACK) ||
        Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
      // The latch fires onBackButtonPressed once per press, not on every frame the key is held,
      // and clears once neither BACK nor ESCAPE is down.
      if (!key_pressed) {
        key_pressed = true;
        onBackButtonPressed();
      }
    } else {
      key_pressed = false;
    }
  }

  protected void onBackButtonPressed() {
  }

  public void resize(int width, int height) {
    game.getViewport().update(width, height);
  }

  public void onLoad() {
  }
}

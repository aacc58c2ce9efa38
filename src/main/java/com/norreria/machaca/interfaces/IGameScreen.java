/*
 * Screen with a load hook, a batch-taking render and an initialize step that receives the game.
 */
package com.norreria.machaca.interfaces;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface IGameScreen extends Screen {
  public void onLoad();

  public void render(SpriteBatch spriteBatch, float delta);

  public void initialize(IGame game);
}

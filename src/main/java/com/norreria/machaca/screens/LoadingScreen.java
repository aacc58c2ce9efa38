/*
 * Acts as a gate screen that prepares another screen before handing it to the game. The
 * constructor creates the target screen through reflection and initializes it with the game. show
 * starts loading once through the target's onLoad. Each render then pumps the asset manager, and
 * when the manager reports completion the target goes to game.loadScreen. hide drops the reference
 * to the target.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.norreria.machaca.interfaces.IGame;
import com.norreria.machaca.interfaces.IGameScreen;

public class LoadingScreen implements IGameScreen {
  protected boolean loading = false,
                    isReady = false;

  protected IGameScreen screen;
  protected final IGame game;

  public LoadingScreen(IGame game, Class screenClass){
    this.game = game;

    try{
      screen = (IGameScreen) ClassReflection.newInstance(screenClass);
    }catch(ReflectionException e){
      e.printStackTrace();
    }
    screen.initialize(game);
  }

  /**
   * The batch is ignored, because this screen draws nothing.
   */
  public void render(SpriteBatch spriteBatch, float delta){
    render(delta);
  }

  public void render(float delta){
    // update() runs on every frame, before the isReady check. isReady makes sure loadScreen is
    // called only once after loading finishes.
    if(this.game.getAssetsManager().update() && !isReady){
      isReady = true;
      game.loadScreen(screen);
    }
  }

  @Override
  public void show(){
    startLoading();
  }

  @Override
  public void dispose(){
  }

  @Override
  public void pause(){}

  @Override
  public void resume(){}

  @Override
  public void hide(){
    // Once the game has switched away, the target screen is no longer held here.
    this.screen = null;
  }

  public void initialize(IGame app){
  }

  // Starts loading the target screen's assets only once
  protected void startLoading(){
    if(!loading){
      loading = true;
      screen.onLoad();
    }
  }

  public void resize(int width, int height){
  }

  public void onLoad(){
  }
}

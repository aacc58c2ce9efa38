/*
 * A loading screen that shows a centred logo on its own Stage while the target screen's assets
 * load. show builds the stage from the game's viewport and batch and starts loading. render draws
 * the stage and pumps the asset manager. When loading completes, iOS switches to the target at
 * once, and other platforms hold the logo for 2 seconds and fade it for 1 second before switching.
 * hide releases the logo texture.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norreria.machaca.interfaces.IGame;
import com.norreria.machaca.settings.GameConfig;

public class SplashScreen extends LoadingScreen {
  private Image logo;
  private Stage stage;

  public SplashScreen(IGame game, Class screenClass) {
    super(game, screenClass);
  }

  @Override
  public void show() {
    this.stage = new Stage(
      this.game.getViewport(),
      this.game.getBatch());
    // get requires the texture to be loaded already. This screen's onLoad queues it, but
    // startLoading calls the target's onLoad instead.
    Texture texture =
      this.game.getAssetsManager().get("gdx/logoSplash.png", Texture.class);

    this.logo = new Image(texture);
    this.logo.setScale(GameConfig.RESIZE_SCALE_H);
    // With the origin at the centre, the RESIZE_SCALE_H scale grows the logo around its middle, so
    // the centering, which uses the unscaled size, still holds.
    this.logo.setOrigin(logo.getWidth() / 2, logo.getHeight() / 2);
    this.logo.setPosition(
      this.stage.getWidth()/2 - this.logo.getWidth() / 2,
      this.stage.getHeight()/2 - this.logo.getHeight() / 2);
    this.stage.addActor(this.logo);

    startLoading();
  }

  @Override
  public void onLoad(){
    this.game.getAssetsManager().load("gdx/logoSplash.png", Texture.class);
  }

  @Override
  public void render(SpriteBatch spriteBatch, float delta) {
    this.stage.act(delta);
    this.stage.draw();

    // Unlike the parent class, isReady is tested first here, so update() stops being called once
    // loading has finished.
    if (!isReady && this.game.getAssetsManager().update()) {
      this.isReady = true;
      if(Gdx.app.getType() == Application.ApplicationType.iOS){
        this.game.loadScreen(screen);
      }else{
        this.logo.addAction(
          Actions.sequence(
            Actions.delay(2),
            Actions.fadeOut(1),
            Actions.run(new Runnable() {
              public void run() {
                game.loadScreen(screen);
              }
            })));
      }
    }
  }

  @Override
  public void hide(){
    super.hide();
    // Unloaded by path after the parent drops its target reference.
    this.game.getAssetsManager().unload("gdx/logoSplash.png");
  }
}

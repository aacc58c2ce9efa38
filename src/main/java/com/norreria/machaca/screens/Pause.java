/*
 * A pause window built on Base. Sliding down first fades in the background, then drops a dialog
 * from above the screen that holds a title over an ad image button. Sliding up moves the dialog
 * back above the screen, fades the window, then runs the callback and onUp. The ads from AdsLoader
 * are copied into ads and adSprites, which share indexes. onDown enables rotation and onUp stops
 * it. While rotation is on and more than one ad exists, act swaps in a different random ad every
 * 15 seconds with a fade.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.norreria.machaca.settings.GameConfig;
import com.norreria.machaca.system.AdsLoader;
import com.norreria.machaca.system.AdsLoader.Ad;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.windows.Base;

import java.util.HashMap;

import org.norreria.libs.language.LanguagesManager;

public class Pause extends Base{

  private int currentAdIndex = 0;

  // Ads
  private final Array<Ad> ads;
  private boolean adsActive = false;
  private float adsTime = 0;
  private boolean internalAdsEnabled = true;

  private final SpriteDrawable[] adSprites;

  private final Table dialog;
  private final ImageButton ad;

  public Pause( AdsLoader adsLoader, Texture background, Skin skin,
    float screenWidth, float screenHeight){
    super("", skin, "logo");
    ads = new Array<Ad>();

    HashMap<String, Ad> map = adsLoader.getAll();
    adSprites = new SpriteDrawable[map.size()];

    int i = 0;
    // ads and adSprites are filled in the same loop, so index i refers to the same ad in both.
    for (Ad ad : map.values()) {
      ads.add(ad);
      adSprites[i] = createDrawableFromTexture(ad.texture);
      i++;
    }

    setBackground(background);

    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;

    dialog = new Table();
    // Parked at twice the screen height, above view, until slideChildsDown moves it to y 0.
    dialog.setPosition(0, screenHeight * 2);
    dialog.setSize(
      screenWidth * GameConfig.RESIZE_SCALE_H,
      screenHeight * GameConfig.RESIZE_SCALE_H);

    Label title =
      new Label(LanguagesManager.getInstance().get("pause_title"), skin, "window-title");
    title.setAlignment(Align.center);
    title.setX(screenWidth / 2 - title.getWidth() / 2);

    dialog.addActor(title);

    // Add ad
    currentAdIndex = switchRandomAd();

    ImageButton.ImageButtonStyle buttonStyle = new ImageButton.ImageButtonStyle();
    buttonStyle.up = adSprites[currentAdIndex];

    ad = new ImageButton(buttonStyle);
    ad.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            super.clicked(event, x, y);
            // A click that was not cancelled logs the current ad's link under the tag "AD".
            if (!event.isCancelled()) {
              Gdx.app.log("AD", ads.get(currentAdIndex).link);
            }
        }
    });

    dialog.addActor(ad);
    addActor(dialog);

    ScreenUtils.setChildrenScale(this);

    // The x position centres the button from the texture width. The y position centres it
    // vertically by half its scaled height, and the title then rests on the button's top edge.
    ad.setPosition(
      screenWidth / 2 - ads.get(currentAdIndex).texture.getWidth() / 2, this.screenHeight
      /2 - ScreenUtils.getPositionWithVerticalScale(
        ad.getHeight() / 2));
    title.setY(ad.getY() + ad.getHeight());
  }

  public void setInternalAdsEnabled(boolean enabled){
    internalAdsEnabled = enabled;
    // Hiding the button also stops rotation, since act checks internalAdsEnabled.
    ad.setVisible(enabled);
  }

  public void act(float delta){
    super.act(delta);

    // All three conditions must hold. With one ad the timer never advances.
    if(internalAdsEnabled && adsActive && ads.size > 1){
      adsTime += delta;

      // At 60 frames per second, with a delta of about 0.0167, the swap fires after about 900
      // frames.
      if(adsTime >= 15){
        adsTime = 0;
        currentAdIndex = switchRandomAd();

        // Rotation pauses while the fade runs, so the timer cannot start a second swap. The
        // runnable changes the drawable after the fade-out, while the button is invisible, and
        // then turns rotation back on.
        adsActive = false;
        ad.addAction(Actions.sequence(
          Actions.fadeOut(0.3f),
          Actions.run(new Runnable(){
            @Override
            public void run(){
              ad.getStyle().up = adSprites[currentAdIndex];
              adsActive = true;
            }
        }),
          Actions.fadeIn(0.3f)
        ));
      }
    }
  }

  private SpriteDrawable createDrawableFromTexture(Texture texture){
    Sprite sprite = new Sprite(texture);

    return new SpriteDrawable(sprite);
  }

  // Picks a random ad index, different from the current one when more than one ad exists
  private int switchRandomAd(){
    int index = 0;

    do{
      // MathUtils.random(1, size) is inclusive, so subtracting 1 gives 0 to size-1. For example,
      // with 3 ads and a current index of 1, it redraws until it gets 0 or 2. With a single ad the
      // loop exits at once with 0.
      index = MathUtils.random(1, ads.size) - 1;
    }while(ads.size > 1 && index == currentAdIndex);

    return index;
  }

  public void slideDown(){
    slideDown(null);
  }

  public void slideDown(final Runnable onDown){
    // The window fades in over 0.5 seconds before the dialog starts moving.
    addAction(Actions.sequence(
      Actions.fadeIn(0.5f), Actions.run(new Runnable(){
      @Override
      public void run(){
        slideChildsDown(onDown);
      }
      })));
  }

  private void slideChildsDown(final Runnable onDown){
      // The dialog drops to y 0 over 0.5 seconds with exp10Out easing. onDown() runs first, which
      // turns rotation on, and the caller's runnable runs after it.
      dialog.addAction(Actions.sequence(
        Actions.moveTo(dialog.getX(), 0, 0.5f, Interpolation.exp10Out),
        Actions.run(new Runnable(){
          @Override
          public void run(){
            onDown();
            if(onDown != null){
              onDown.run();
            }
          }
      })));

  }

  public void onUp(){
    super.onUp();
    // Resetting the timer gives the next showing a full 15 seconds before the first swap.
    adsActive = false;
    adsTime = 0;
  }

  public void onDown(){
    super.onDown();
    adsActive = true;
  }

  public void slideUp(final Runnable onUp){
    // The dialog goes back to the top edge first, and the window only fades after it gets there.
    dialog.addAction(Actions.sequence(
      Actions.moveTo(0, this.screenHeight, 0.5f),
      Actions.run(new Runnable() {
        @Override
        public void run() {
          slideWindowUp(onUp);
        }
      })
    ));
  }

  private void slideWindowUp(final Runnable onUp){
    addAction(Actions.sequence(
      Actions.fadeOut(0.5f),
      Actions.run(new Runnable() {
        @Override
        public void run() {
          if(onUp != null){
            onUp.run();
          }
          // The caller's callback runs before onUp stops ad rotation.
          onUp();
        }
      })
    ));
  }

  @Override
  public void setScreenHeight(float screenHeight){
    super.setScreenHeight(screenHeight);

    // The dialog is re-parked just above the top edge for the new height.
    dialog.setPosition(0, this.screenHeight);
  }

  @Override
  public void resetInitials(){
    // Clearing both action queues keeps an unfinished slide from landing after the reset. The 0.01
    // second fade then hides the window almost at once.
    clearActions();
    dialog.clearActions();
    adsActive = false;
    adsTime = 0;
    dialog.setY(screenHeight * 2);
    addAction(Actions.fadeOut(0.01f));
  }
}

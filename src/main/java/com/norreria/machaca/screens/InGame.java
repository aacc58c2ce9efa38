/*
 * A HUD overlay for play sits on a Base window. It holds a Tap control along the bottom edge, a
 * Meter near the top, a right-aligned score counter below the meter, a level label that animates
 * around the meter, and a tutorial animation that stays hidden until init. Every vertical position
 * is measured from the meter, so any code that moves the meter must also move the label and the
 * counter. The window is shown and hidden by fading through slideDown and slideUp.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.norreria.machaca.interfaces.ITapListener;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.ui.Meter;
import com.norreria.machaca.ui.Tap;
import com.norreria.machaca.ui.Tutorial;
import com.norreria.machaca.windows.Base;

public class InGame extends Base{

  private final float screenWidth;

  private final Tap tap;

  private final Meter meter;

  private final Label counter;
  private final Label label;

  private final Tutorial tutorial;

  public InGame(Texture meterBackground, Skin skin, float screenWidth,
    float screenHeight){
    super(skin, "logo");
    this.screenWidth = screenWidth;
    // screenHeight has no declaration in this class, so this writes the field inherited from Base.
    this.screenHeight = screenHeight;

    tap = new Tap(skin, screenWidth);
    tap.setY(0);
    addActor (tap);

    meter = new Meter(
    skin.getSprite("large/background"),
    meterBackground, skin.getSprite("large/frame"));
    // The meter sits 50 units right of centre. Its top is kept clear of the meter's own height,
    // the ad space and a 25 unit margin, all passed through the vertical scale.
    meter.setPosition(
      this.screenWidth / 2 - meter.getWidth() / 2 + 50,
      this.screenHeight - ScreenUtils.getPositionWithVerticalScale(meter.getHeight() + ScreenUtils.getAdSpace() + 25));

    counter = new Label("0", skin, "ingame-number");
    counter.setAlignment(Align.right);
    // The right edge is held 40 units from the screen edge. setCounter later uses 30 units.
    counter.setX(this.screenWidth - counter.getWidth() - 40);
    // Sits one scaled meter height minus 10 below the meter's y, which puts it just under the
    // meter.
    counter.setY(meter.getY() -ScreenUtils.getPositionWithVerticalScale( meter.getHeight() - 10));

    this.label = new Label("level 0", skin, "character-unlock");
    label.setAlignment(Align.center);
    label.setX(this.screenWidth / 2 - label.getWidth() / 2);
    // The label starts 30 scaled units above the meter's y, where showLevel's exit animation also
    // leaves it.
    label.setY(meter.getY() + ScreenUtils.getPositionWithVerticalScale(30));

    tutorial = new Tutorial(
      Gdx.files.internal("tutorial/skeleton.json"),
      skin.get("tutorial-atlas", TextureAtlas.class));
    tutorial.setPosition(
      this.screenWidth / 2, ScreenUtils.getPositionWithVerticalScale(300));
    tutorial.setVisible(false);

    addActor(label);
    addActor(meter);
    addActor(counter);
    addActor(tutorial);

    setPosition(0,0);

    // This runs after every actor is added, so whatever it applies to the children reaches all of
    // them.
    ScreenUtils.setChildrenScale(this);
  }

  public void init(){
    // Points the tutorial animation at whichever input the tap control currently expects.
    tutorial.setDirection(tap.getCurrent());
    tutorial.setVisible(true);
  }

  public void hideTutorial(){
    tutorial.setVisible(false);
  }

  public void setListener(ITapListener listener){
    tap.setListener(listener);
  }

  @Override
  public void setAdsEnabled(boolean enabled){
    super.setAdsEnabled(enabled);

    // Only disabling relayouts. The meter moves up into the freed ad space, with a 30 unit margin
    // instead of the ad space plus 25, and the label and counter are moved with the same offsets
    // as in the constructor.
    if(!enabled){
      meter.setY(
        screenHeight - ScreenUtils.getPositionWithVerticalScale(meter.getHeight() + 30));
      label.setY(meter.getY() + ScreenUtils.getPositionWithVerticalScale(30));
      counter.setY(meter.getY() -ScreenUtils.getPositionWithVerticalScale( meter.getHeight() - 10));

      tap.disableAds();
    }
  }

  public void showLevel(String levelName){
    showLevel(levelName, 2);
  }

  public void showLevel(String levelName, float time){
    // Clearing the label's actions stops an earlier show or hide sequence, which would otherwise
    // keep running alongside the new one.
    label.clearActions();
    label.setText(levelName);
    label.setAlignment(Align.center);
    label.setX(this.screenWidth / 2 - label.getWidth() / 2);
    // The label slides to 60 scaled units below the meter while it fades in, waits, then slides to
    // 10 above the meter while it fades out. With the default time of 2 the whole sequence lasts
    // 0.3 + 2 + 0.3 = 2.6 seconds.
    label.addAction(
      Actions.sequence(
        Actions.parallel(
          Actions.moveTo(
            label.getX(),
            meter.getY() - ScreenUtils.getPositionWithVerticalScale(60), 0.3f),
          Actions.fadeIn(0.2f)),
        Actions.delay(time),
        Actions.parallel(
          Actions.moveTo(
            label.getX(),
            meter.getY() + ScreenUtils.getPositionWithVerticalScale(10), 0.3f),
          Actions.fadeOut(0.2f))));
  }

  public void hideLabel(){
    // Animates out only when the label sits exactly where showLevel rests it, 60 scaled units
    // below the meter. Otherwise it does nothing.
    if(label.getY() == meter.getY() - ScreenUtils.getPositionWithVerticalScale(60)){
      // This drops the pending delay of showLevel so that only this exit runs.
      label.clearActions();
      label.addAction(Actions.parallel(
        Actions.moveTo(
          label.getX(),
          meter.getY() + ScreenUtils.getPositionWithVerticalScale(10), 0.3f),
        Actions.fadeOut(0.2f)));
    }
  }

  public void setCounter(int score){
    counter.setText(Integer.toString(score));
    // The counter is re-anchored from its current width, 30 units from the right edge.
    counter.setX(this.screenWidth - counter.getWidth() - 30);
  }

  public Tap getTap(){
    return tap;
  }

  @Override
  public void resetInitials(){
    addAction(Actions.hide());
  }

  @Override
  public void slideDown(Runnable onDown){
    // show and fadeIn are added as separate actions and run side by side. The label and meter are
    // made visible again because slideUp hid them.
    addAction(Actions.show());
    addAction(Actions.fadeIn(0.5f));
    label.setVisible(true);
    meter.setVisible(true);
  }

  @Override
  public void slideUp(Runnable onUp){
    addAction(Actions.fadeOut(0.5f));
    // The whole window fades over 0.5 seconds, but the label and the meter vanish at once.
    label.setVisible(false);
    meter.setVisible(false);
  }

  public void setMeterProgress(float value){
    meter.setMeterProgress(value);
  }
}

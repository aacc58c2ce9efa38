/*
 * Game-over window: a faded background over a pop-up dialog showing best score, score and share
 * buttons. A Twitter button exists only on iOS and Desktop, and both share buttons forward SHARE
 * with their network to the inherited on. The dialog starts one dialog height above the top with
 * the window faded out. slideDown fades the window in, bounces the dialog to mid-screen, then
 * calls onDown and the callback. slideUp moves the dialog to the top edge, fades the window out,
 * then runs the callback and onUp.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.norreria.machaca.enums.SocialNetwork;
import com.norreria.machaca.enums.WindowEvent;
import com.norreria.machaca.settings.GameConfig;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.windows.Base;

import org.norreria.libs.language.LanguagesManager;

public class GameOver extends Base {

  private final float dialogHeight;
  private final float dialogWidth;
  private final Table dialog;
  private final Label bestScoreValue;
  private final Label scoreValue;

  public GameOver(AssetManager manager, Texture background, Skin skin) {
    super("", skin, "logo");
    boolean twitterSupported =
        Gdx.app.getType() == Application.ApplicationType.iOS ||
            Gdx.app.getType() == Application.ApplicationType.Desktop;
    // Distances from the dialog's top for, in order, best title, best value, score title, score
    // value and the share row.
    int[] offset = new int[] {150, 220, 330, 400, 500};

    setBackground(background);

    Sprite window = new Sprite(manager.get("gdx/window/PopUp.png", Texture.class));
    dialogHeight = window.getHeight();
    dialogWidth = window.getWidth();

    dialog = new Table();

    Drawable image = new SpriteDrawable(window);
    dialog.setBackground(image);
    dialog.setSize(dialogWidth, dialogHeight);

    // Only X is set here; resetInitials places Y above the screen.
    dialog.setX((getWidth() / 2) - (dialogWidth / 2));
    dialog.align(Align.center);
    dialog.setTransform(true);

    Label title = new Label(LanguagesManager.getInstance().get("gameover_title"), skin, "window-title");
    title.setAlignment(Align.center);
    // Y equals the dialog height, so the title sits on the dialog's top edge.
    title.setY(dialogHeight);
    title.setX((dialogWidth / 2) - (title.getWidth() / 2));

    Label bestTitle = new Label(LanguagesManager.getInstance().get("best_title"), skin, "dialog-title");
    bestTitle.setAlignment(Align.center);
    bestTitle.setY(dialogHeight - offset[0]);
    bestTitle.setX((dialogWidth / 2) - (bestTitle.getWidth() / 2));

    bestScoreValue = new Label("000", skin, "dialog-number");
    bestScoreValue.setAlignment(Align.center);
    bestScoreValue.setY(dialogHeight - offset[1]);
    bestScoreValue.setX((dialogWidth / 2) - (bestScoreValue.getWidth() / 2));

    Label scoreTitle = new Label(LanguagesManager.getInstance().get("score_title"), skin, "dialog-title");
    scoreTitle.setAlignment(Align.center);
    scoreTitle.setY(dialogHeight - offset[2]);
    scoreTitle.setX((dialogWidth / 2) - (scoreTitle.getWidth() / 2));

    scoreValue = new Label("000", skin, "dialog-number");
    scoreValue.setAlignment(Align.center);
    scoreValue.setY(dialogHeight - offset[3]);
    scoreValue.setX((dialogWidth / 2) - (scoreValue.getWidth() / 2));

    Label share = new Label(LanguagesManager.getInstance().get("share_title"), skin, "dialog-title");
    share.setAlignment(Align.center);
    share.setY(dialogHeight - offset[4]);
    share.setX((dialogWidth / 2) - (share.getWidth() / 2));

    Button twitterButton = null;

    if (twitterSupported) {
      twitterButton = new Button(skin, "twitterShare");
      twitterButton.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          super.clicked(event, x, y);
          // Cancelled clicks are ignored, and only completed ones trigger a share.
          if (!event.isCancelled()) {
            on(WindowEvent.SHARE, SocialNetwork.TWITTER);
          }
        }
      });
    }
    final Button facebookButton = new Button(skin, "facebookShare");

    // Scale the button around its centre
    facebookButton.setTransform(true);
    facebookButton.setScale(GameConfig.RESIZE_SCALE_H);
    facebookButton.setOrigin(facebookButton.getWidth() / 2, facebookButton.getHeight() / 2);

    facebookButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (!event.isCancelled()) {
          on(WindowEvent.SHARE, SocialNetwork.FACEBOOK);
        }
      }
    });

    dialog.addActor(title);
    dialog.addActor(bestTitle);
    dialog.addActor(bestScoreValue);
    dialog.addActor(scoreTitle);
    dialog.addActor(scoreValue);
    dialog.addActor(share);
    if (twitterButton != null) {
      dialog.addActor(twitterButton);
    }
    dialog.addActor(facebookButton);

    addActor(dialog);

    // Hides the window almost at once, so nothing shows until slideDown fades it in.
    addAction(Actions.fadeOut(0.01f));
    resetInitials();
    // The share buttons are placed after scaling because their offsets use their own heights.
    ScreenUtils.setChildrenScale(this);

    // Each share button sits one button height plus 20 below the share label.
    facebookButton.setY(dialogHeight - (offset[4] + facebookButton.getHeight() + 20));
    // With Twitter, the buttons flank the centre: for dialogWidth 600 and buttons 80 wide,
    // Facebook X = 300 - 40 - 80 = 180 and Twitter X = 300 - 40 + 80 = 340. Without Twitter,
    // Facebook is centred at 260.
    facebookButton.setX(dialogWidth / 2 -
        (facebookButton.getWidth() / 2) - (twitterButton == null ? 0 : facebookButton.getWidth()));

    if (twitterButton != null) {
      twitterButton.setY(dialogHeight - (offset[4] + twitterButton.getHeight() + 20));
      twitterButton.setX(dialogWidth / 2 -
          (twitterButton.getWidth() / 2) + twitterButton.getWidth());
    }
  }

  public void setBestScoreValue(int score) {
    bestScoreValue.setText(Integer.toString(score));
    // Re-centres, since the label's width follows its digit count.
    bestScoreValue.setX((dialogWidth / 2) - (bestScoreValue.getWidth() / 2));
  }

  public void setScoreValue(int score) {
    scoreValue.setText(Integer.toString(score));
    scoreValue.setX((dialogWidth / 2) - (scoreValue.getWidth() / 2));
  }

  @Override
  public void slideDown(final Runnable onFinish) {
    // The dialog moves only after the 0.5 s fade-in, because the run action is queued after the
    // fade.
    addAction(Actions.sequence(Actions.fadeIn(0.5f),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            slideChildsDown(onFinish);
          }
        }
        )));
  }

  private void slideChildsDown(final Runnable onFinish) {
    dialog.addAction(
        Actions.sequence(
            Actions.moveTo(
                dialog.getX(),
                (screenHeight / 2) - (ScreenUtils.getPositionWithVerticalScale(dialogHeight / 2)) -
                    ScreenUtils.getAdSpace(),
                0.5f, Interpolation.bounceOut
            ),
            Actions.run(new Runnable() {
              public void run() {
                // onDown runs before the caller's callback, once the bounce has finished.
                onDown();
                if (onFinish != null) {
                  onFinish.run();
                }
              }
            })
        ));
  }

  @Override
  public void slideUp(final Runnable onFinish) {
    dialog.addAction(
        Actions.sequence(
            Actions.moveTo(
                dialog.getX(),
                screenHeight,
                0.5f
            ),
            Actions.run(new Runnable() {
              public void run() {
                slideWindowUp(onFinish);
              }
            })
        ));
  }

  private void slideWindowUp(final Runnable onFinish) {
    addAction(Actions.sequence(Actions.fadeOut(0.5f),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            // Unlike slideDown, the callback runs before onUp here.
            if (onFinish != null) {
              onFinish.run();
            }
            onUp();
          }
        }
        )));
  }

  @Override
  public void setScreenHeight(float screenHeight) {
    super.setScreenHeight(screenHeight);
    // Keeps the dialog horizontally centred and parks it at the new top edge.
    dialog.setPosition((getWidth() / 2) - (dialogWidth / 2), this.screenHeight);
  }

  @Override
  public void resetInitials() {
    // Clearing actions on both the window and the dialog stops any slide still running from moving
    // the dialog after the reset.
    clearActions();
    dialog.clearActions();
    // The dialog is placed one full dialog height above the top so that it starts off-screen.
    dialog.setY(screenHeight + dialogHeight);
    addAction(Actions.fadeOut(0.01f));
  }
}

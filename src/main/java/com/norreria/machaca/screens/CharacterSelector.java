/*
 * Window showing a title, Best and Total labels with numeric counters centred beneath them, a
 * character name, an unlock-requirement line and a hidden unlock image. Vertical positions are
 * counted down from the top through ScreenUtils vertical scaling, with the ad space added while
 * ads are on. setAdsEnabled(false) lays everything out again without that space. setCharacterName
 * turns a character key into a localised name and an unlock message, built from the
 * CharacterSettings requirements for that character.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.norreria.machaca.settings.CharacterSettings;
import com.norreria.machaca.system.ScreenUtils;
import com.norreria.machaca.ui.UnScalableImage;
import com.norreria.machaca.windows.Base;

import org.norreria.libs.language.LanguagesManager;

public class CharacterSelector extends Base {

  private final UnScalableImage unlockImage;
  private final Label labelBest;
  private final Label counterBest;
  private final Label labelTotal;
  private final Label counterTotal;
  private final Label labelName;
  private final Label labelUnlock;

  public CharacterSelector(Skin skin, float screenWidth, float screenHeight) {
    super("", skin, "logo");
    // screenWidth and screenHeight are inherited fields, and every position below reads them, so
    // they must be set before layout.
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;

    Label title = new Label(LanguagesManager.getInstance().get("shop_title"), skin, "window-title");
    // The name lets setAdsEnabled find the title again through findActor, since the title is kept
    // in no field.
    title.setName("labelTitle");
    title.setAlignment(Align.center);
    title.setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 200));
    // Horizontal centring: with screenWidth 720 and a title 200 wide, X = 360 - 100 = 260.
    title.setX(screenWidth / 2 - (title.getWidth() / 2));
    addActor(title);

    Texture unlockTexture = skin.get("unlock_image", Texture.class);
    unlockImage = new UnScalableImage(unlockTexture);
    unlockImage.setScale(ScreenUtils.getScale());
    unlockImage.setY(this.screenHeight -
        (ScreenUtils.getPositionWithVerticalScale(1200)));
    // Centres the image using its texture width passed through vertical position scaling, not the
    // actor's own width.
    unlockImage.setX(this.screenWidth / 2 -
        (ScreenUtils.getPositionWithVerticalScale(unlockTexture.getWidth()) / 2));

    unlockImage.setVisible(false);
    addActor(unlockImage);

    labelBest = new Label(LanguagesManager.getInstance().get("best_title"), skin, "dialog-title");
    labelBest.setAlignment(Align.center);
    labelBest.setY(this.screenHeight - ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 280));
    // Best sits 100 units from the left edge; Total mirrors it 100 units from the right.
    labelBest.setX(100);
    addActor(labelBest);

    counterBest = new Label("000", skin, "dialog-number");
    counterBest.setAlignment(Align.center);
    counterBest.setY(this.screenHeight - ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 360));
    // Centres the counter under its label: a label at X 100, 160 wide, and a counter 60 wide give
    // X = 100 + 80 - 30 = 150.
    counterBest.setX(labelBest.getX() + labelBest.getWidth() / 2 - counterBest.getWidth() / 2);
    addActor(counterBest);

    labelTotal = new Label(LanguagesManager.getInstance().get("total_title"), skin, "dialog-title");
    labelTotal.setAlignment(Align.center);
    labelTotal.setY(this.screenHeight - ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 280));
    labelTotal.setX(this.screenWidth - (labelTotal.getWidth() + 100));
    addActor(labelTotal);

    counterTotal = new Label("000", skin, "dialog-number");
    counterTotal.setAlignment(Align.center);
    counterTotal.setY(this.screenHeight - ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 360));
    counterTotal.setX(labelTotal.getX() + labelTotal.getWidth() / 2 - counterTotal.getWidth() / 2);
    addActor(counterTotal);

    labelName = new Label("Arnie", skin, "dialog-title");
    labelName.setAlignment(Align.center);
    labelName.setX(this.screenWidth / 2 - labelName.getWidth() / 2);
    // Half the label's height is subtracted so its middle, not its bottom, sits on the scaled
    // offset line.
    labelName.setY(this.screenHeight - labelName.getHeight() / 2 - ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 425));
    addActor(labelName);

    // Placeholder text filled with zeros; setUnlockText replaces or hides it for each character.
    labelUnlock = new Label(LanguagesManager.getInstance().get("unlock_character_best_total",
        0, 0), skin, "character-unlock");
    labelUnlock.setAlignment(Align.center);
    labelUnlock.setY(ScreenUtils.getPositionWithVerticalScale(200));
    labelUnlock.setX(this.screenWidth / 2 - labelUnlock.getWidth() / 2);
    addActor(labelUnlock);

    // Called once every child has been added, so the scaling covers them all.
    ScreenUtils.setChildrenScale(this);
  }

  public void setUnlockImageVisibility(boolean visibility) {
    unlockImage.setVisible(visibility);
  }

  public void setLabelText(String text) {
    // The argument is a language key, not display text. Y is recomputed because new text can
    // change the label's height.
    labelName.setText(LanguagesManager.getInstance().get(text));
    labelName.setY(screenHeight - labelName.getHeight() / 2 -
        ScreenUtils.getPositionWithVerticalScale(ScreenUtils.getAdSpace() + 425));
  }

  public void setUnlockText(String text) {
    // Empty text hides the line. Other text shows it and re-centres it, since its width changes
    // with the text.
    if (!"".equals(text)) {
      labelUnlock.setText(text);
      labelUnlock.setVisible(true);
      labelUnlock.setX(screenWidth / 2 - labelUnlock.getWidth() / 2);
    } else {
      labelUnlock.setVisible(false);
    }
  }

  public void setCharacterName(String character, int best, int total) {
    // The character must be a key of characterMapping; the mapped name builds both the language
    // key and the settings lookup.
    String name = CharacterSettings.characterMapping.get(character);
    setLabelText("character_" + name);

    String text = "";
    // The text stays empty for characters that are not "coming_soon" and that canOpen allows,
    // which hides the unlock line.
    if (!name.equals("coming_soon") &&
        !CharacterSettings.getInstance().canOpen(name, best, total)) {
      com.norreria.machaca.settings.Character c = CharacterSettings.getInstance().get(name);
      // A locked character with a best requirement gets the best-plus-points message; otherwise
      // only its points requirement is shown.
      if (c.hasBest()) {
        text = LanguagesManager.getInstance().get(
            "unlock_character_best_total", c.best, c.points);
      } else {
        text = LanguagesManager.getInstance().get(
            "unlock_character_total", c.points);
      }
    } else if (name.equals("coming_soon")) {
      text = LanguagesManager.getInstance().get("coming_soon_title");
    }
    setUnlockText(text);
  }

  public void setCounterTotal(int counter) {
    counterTotal.setText(Integer.toString(counter));
    // Re-centres under the Total label, because the counter's width follows its digit count.
    counterTotal.setX(labelTotal.getX() + labelTotal.getWidth() / 2 -
        counterTotal.getWidth() / 2);
  }

  public void setCounterBest(int counter) {
    counterBest.setText(Integer.toString(counter));
    counterBest.setX(labelBest.getX() + labelBest.getWidth() / 2 -
        counterBest.getWidth() / 2);
  }

  @Override
  public void setAdsEnabled(boolean enabled) {
    super.setAdsEnabled(enabled);
    // Only the disabled case moves actors; passing true leaves the current positions. The offsets
    // match the constructor's without the ad space, except the unlock image, which uses 1150
    // instead of 1200.
    if (!enabled) {
      findActor("labelTitle").setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(200));
      labelBest.setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(280));
      counterBest.setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(360));
      labelTotal.setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(280));
      counterTotal.setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(360));
      labelName.setY(screenHeight - labelName.getHeight() / 2 -
          ScreenUtils.getPositionWithVerticalScale(425));
      labelUnlock.setY(ScreenUtils.getPositionWithVerticalScale(200));
      unlockImage.setY(screenHeight - ScreenUtils.getPositionWithVerticalScale(1150));
    }
  }

  @Override
  public void onUp() {
    // The unlock image is hidden after the base handling, so it never stays visible across
    // openings.
    super.onUp();
    unlockImage.setVisible(false);
  }
}

/*
 * Builds the game's heads-up overlay as a scene2d group of buttons and one label, and slides them
 * on and off the stage as the game moves between menu, pause, play, character-selection and
 * game-over scenes. Each control starts parked just outside the stage, above or below it, and
 * moveTo actions bring it in or send it back out. Every click is forwarded to the listener passed
 * to the constructor, and beforeEvent asks that same listener whether a button should be enabled,
 * checked or visible. The field lastState records the scene now shown, so that setScene can first
 * have removeScene send the previous scene's controls away before the new ones arrive. The
 * remove-ads, restore-purchases and pause buttons share one top row whose height is kept in
 * removeAdsYPos.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.norreria.machaca.enums.GameStates;
import com.norreria.machaca.enums.WindowEvent;
import com.norreria.machaca.interfaces.IWindowStateListener;
import com.norreria.machaca.settings.Sku;
import com.norreria.machaca.system.DatabaseGame;
import com.norreria.machaca.system.ScreenUtils;

import org.norreria.libs.language.LanguagesManager;

/**
 * Implements IWindowStateListener only by passing each call on to the wrapped listener, so the
 * click handlers below can call on and beforeEvent on the Hud itself.
 */
public class Hud extends Group implements IWindowStateListener {

    /**
     * Length in seconds of every slide, and of each fade-out and fade-in step of the start
     * message.
     */
    private static final float ANIMATION_DURATION = 0.3f;
    /**
     * Horizontal inset from the left or right stage edge for the buttons in the bottom row.
     */
    private static final int PADDING = 50;
    private final Skin skin;
    private final Label startLabel;
    /**
     * Read once in the constructor; every "above the top edge" position is computed from it, so
     * the stage changing size later does not move those positions.
     */
    private final float stageHeight;
    private final Button removeAdsBtn;
    private final Button pauseBtn;
    private final Button playBtn;
    private final Button charactersBtn;
    private final Button nextBtn;
    private final Button backBtn;
    private final Button soundBtn;
    private final Button sfxBtn;
    private final TextButton resumeBtn;
    private final TextButton selectBtn;
    private final Button achievementsBtn;
    private final Button leaderboardBtn;
    private final IWindowStateListener listener;
    private final Button restorePurchasesBtn;
    /**
     * Codes sent as data with SELECT_CHARACTER: 0 confirms the shown character, 1 steps forward
     * and -1 steps back; beforeEvent with the same code asks whether that step is allowed.
     */
    public static final int CHARACTER_SELECT = 0;
    public static final int CHARACTER_NEXT = 1;
    public static final int CHARACTER_PREVIOUS = -1;
    /**
     * Resting Y of the top row, shared by the remove-ads, restore-purchases and pause buttons;
     * setAdsDisabled recomputes it, and removeScene compares button Y values with it exactly.
     */
    private float removeAdsYPos;
    private boolean unlock = false;
    /**
     * When false, the remove-ads button is hidden and setScene and removeScene skip it.
     */
    private boolean hasIAP = true;
    /**
     * Starts as MENU, so a first setScene(MENU) finds the old and new states equal and removeScene
     * hides nothing.
     */
    private GameStates lastState = GameStates.MENU;

    /**
     * Creates each control outside the visible area and attaches its click handler; on-screen
     * positions are only given later by setScene or show. The listener already answers several
     * beforeEvent calls here, so it must be ready before the Hud is built.
     */
    public Hud(final Stage stage, final Skin skin, final IWindowStateListener listener) {
        // Desktop also gets the gameCenter styles and the restore purchases button.
        final boolean isIosOrDesktop = Gdx.app.getType() == Application.ApplicationType.iOS || Gdx.app.getType() == Application.ApplicationType.Desktop;
        this.skin = skin;
        // The group itself takes no touches, only its children do, so taps on empty parts of the
        // overlay reach the actors below it.
        setTouchable(Touchable.childrenOnly);
        this.listener = listener;
        this.stageHeight = stage.getHeight();
        this.removeAdsBtn = new Button(skin, "remove_ads");
        // The resting Y is the stage height minus the vertically scaled sum of the button height
        // and an ad-space margin, which keeps the button that far below the top edge.
        this.removeAdsYPos = stageHeight - ScreenUtils.getPositionWithVerticalScale(this.removeAdsBtn.getHeight() + ScreenUtils.getAdSpace(15));
        // Parked at stageHeight plus its own height, fully above the top edge until setScene
        // slides it down.
        this.removeAdsBtn.setY(stageHeight + this.removeAdsBtn.getHeight());
        this.removeAdsBtn.setX(stage.getWidth() - (this.removeAdsBtn.getWidth() + 10));
        this.removeAdsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Cancelled events and disabled buttons are ignored; setScene and removeScene
                // disable each button as it leaves, so a tap during its exit slide does nothing.
                if (!event.isCancelled() && !removeAdsBtn.isDisabled()) {
                    on(WindowEvent.PURCHASE, Sku.ADS_FREE);
                }
            }
        });
        addActor(this.removeAdsBtn);
        // If the stored flag under this key is set, the button starts hidden; setScene checks the
        // same flag before sliding the button in.
        if (DatabaseGame.getInstance().findValueBool("k8zbhFCb67")) {
            this.removeAdsBtn.setVisible(false);
        }
        this.restorePurchasesBtn = new Button(skin, "restore_purchases");
        this.restorePurchasesBtn.setY(stageHeight + this.restorePurchasesBtn.getHeight());
        this.restorePurchasesBtn.setX(10);
        this.restorePurchasesBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !restorePurchasesBtn.isDisabled()) {
                    on(WindowEvent.RESTORE_PURCHASES);
                    // After a restore request, visibility is asked of the listener again, in the
                    // same way as at construction below.
                    restorePurchasesBtn.setVisible(!beforeEvent(WindowEvent.RESTORE_PURCHASES, null));
                }
            }
        });
        this.restorePurchasesBtn.setVisible(!this.beforeEvent(WindowEvent.RESTORE_PURCHASES, null));
        // The button is only put in the group on iOS or desktop, so on other platforms the calls
        // that show or move it have no visible effect.
        if (isIosOrDesktop) {
            addActor(this.restorePurchasesBtn);
        }
        this.charactersBtn = new Button(skin, "characters");
        this.charactersBtn.setY(-this.charactersBtn.getHeight());
        this.charactersBtn.setX(stage.getWidth() - (this.charactersBtn.getWidth() + PADDING));
        this.charactersBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !charactersBtn.isDisabled()) {
                    on(WindowEvent.SELECT_CHARACTER);
                }
            }
        });
        addActor(this.charactersBtn);
        // Achievements and leaderboard share the left position and pick their style by platform;
        // setScene shows achievements only for MENU and the leaderboard only for GAME_OVER.
        this.achievementsBtn = new Button(skin, isIosOrDesktop ? "gameCenter" : "googleServices");
        this.achievementsBtn.setY(-this.achievementsBtn.getHeight());
        this.achievementsBtn.setX(PADDING);
        this.achievementsBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !achievementsBtn.isDisabled()) {
                    on(WindowEvent.ACHIEVEMENTS);
                }
            }
        });
        addActor(this.achievementsBtn);
        this.leaderboardBtn = new Button(skin, isIosOrDesktop ? "gameCenter" : "googleServicesLeaderboards");
        this.leaderboardBtn.setY(-this.achievementsBtn.getHeight());
        this.leaderboardBtn.setX(PADDING);
        this.leaderboardBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !leaderboardBtn.isDisabled()) {
                    on(WindowEvent.LEADERBOARDS);
                }
            }
        });
        addActor(this.leaderboardBtn);
        this.nextBtn = new Button(skin, "next");
        this.nextBtn.setY(-this.nextBtn.getHeight());
        this.nextBtn.setX(stage.getWidth() - (this.nextBtn.getWidth() + PADDING));
        this.nextBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Acts only if the listener allows a forward step. After the step, back is
                // enabled, next stays enabled only if another forward step is allowed, and select
                // is enabled unless the listener rejects confirming the character now shown.
                if (!event.isCancelled() && !nextBtn.isDisabled() && beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_NEXT)) {
                    on(WindowEvent.SELECT_CHARACTER, CHARACTER_NEXT);
                    backBtn.setDisabled(false);
                    if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_NEXT)) {
                        nextBtn.setDisabled(true);
                    }
                    selectBtn.setDisabled(false);
                    if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_SELECT)) {
                        selectBtn.setDisabled(true);
                    }
                }
            }
        });
        // Initial state comes from the listener; setScene(CHARACTERS) enables next again and then
        // lets checkNextBackButtons disable it.
        if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_NEXT)) {
            this.nextBtn.setDisabled(true);
        }
        addActor(this.nextBtn);
        this.backBtn = new Button(skin, "back");
        this.backBtn.setY(-this.nextBtn.getHeight());
        this.backBtn.setX(PADDING);
        this.backBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Mirrors the next button's handler: step back, then re-enable next and re-check
                // back and select against the listener.
                if (!event.isCancelled() && !backBtn.isDisabled() && beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_PREVIOUS)) {
                    on(WindowEvent.SELECT_CHARACTER, CHARACTER_PREVIOUS);
                    nextBtn.setDisabled(false);
                    if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_PREVIOUS)) {
                        backBtn.setDisabled(true);
                    }
                    selectBtn.setDisabled(false);
                    if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_SELECT)) {
                        selectBtn.setDisabled(true);
                    }
                }
            }
        });
        if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_PREVIOUS)) {
            this.backBtn.setDisabled(true);
        }
        addActor(this.backBtn);
        this.startLabel = new Label(LanguagesManager.getInstance().get("level_start_message"), skin, "window-title");
        this.startLabel.setAlignment(Align.center);
        // Parked below the bottom edge and centred using the label's width when it was built.
        this.startLabel.setY(-this.startLabel.getHeight());
        this.startLabel.setX((stage.getWidth() / 2) - (this.startLabel.getWidth() / 2));
        addActor(this.startLabel);
        this.pauseBtn = new Button(skin, "pause");
        this.pauseBtn.setY(stageHeight + this.pauseBtn.getHeight());
        this.pauseBtn.setX(10);
        this.pauseBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !pauseBtn.isDisabled()) {
                    // Disables itself before sending PAUSE, so a second quick tap sends nothing;
                    // setScene(GAME) enables it again.
                    pauseBtn.setDisabled(true);
                    on(WindowEvent.PAUSE);
                }
            }
        });
        addActor(this.pauseBtn);
        this.soundBtn = new Button(skin, "sound");
        this.soundBtn.setY(-this.soundBtn.getHeight());
        this.soundBtn.setX(stage.getWidth() - (this.soundBtn.getWidth() + PADDING));
        this.soundBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !soundBtn.isDisabled()) {
                    soundBtn.setChecked(soundBtn.isChecked());
                    on(WindowEvent.SETTINGS, "music");
                }
            }
        });
        // When the listener answers false for "music", the button starts checked; the sfx button
        // below follows the same rule for "sfx".
        if (!beforeEvent(WindowEvent.SETTINGS, "music")) {
            this.soundBtn.setChecked(true);
        }
        addActor(this.soundBtn);
        this.sfxBtn = new Button(skin, "sfx");
        this.sfxBtn.setY(-this.sfxBtn.getHeight());
        this.sfxBtn.setX(PADDING);
        this.sfxBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !sfxBtn.isDisabled()) {
                    sfxBtn.setChecked(sfxBtn.isChecked());
                    on(WindowEvent.SETTINGS, "sfx");
                }
            }
        });
        if (!beforeEvent(WindowEvent.SETTINGS, "sfx")) {
            this.sfxBtn.setChecked(true);
        }
        addActor(this.sfxBtn);
        this.resumeBtn = new TextButton(LanguagesManager.getInstance().get("resume_button"), skin, "resume");
        // A negative top pad moves the text up by 15 units inside its cell; the select button gets
        // the same shift.
        this.resumeBtn.getLabelCell().padTop(-15);
        this.resumeBtn.setY(-this.resumeBtn.getHeight());
        this.resumeBtn.setX(stage.getWidth() / 2 - this.resumeBtn.getWidth() / 2);
        this.resumeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !resumeBtn.isDisabled()) {
                    resumeBtn.setDisabled(true);
                    // Sends the same PAUSE event as the pause button; what that event does is up
                    // to the listener.
                    on(WindowEvent.PAUSE);
                }
            }
        });
        addActor(this.resumeBtn);
        this.selectBtn = new TextButton(LanguagesManager.getInstance().get("select_button"), skin, "select");
        this.selectBtn.setY(-this.selectBtn.getHeight());
        this.selectBtn.getLabelCell().padTop(-15);
        this.selectBtn.setX(stage.getWidth() / 2 - this.selectBtn.getWidth() / 2);
        this.selectBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Acts only if the listener allows the shown character to be confirmed.
                if (!event.isCancelled() && !selectBtn.isDisabled() && beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_SELECT)) {
                    on(WindowEvent.SELECT_CHARACTER, CHARACTER_SELECT);
                }
            }
        });
        addActor(this.selectBtn);
        this.playBtn = new Button(skin, "play");
        this.playBtn.setY(-this.playBtn.getHeight());
        this.playBtn.setX(stage.getWidth() / 2 - this.playBtn.getWidth() / 2);
        this.playBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (!event.isCancelled() && !playBtn.isDisabled()) {
                    // Disables itself before sending CONTINUE; setScene enables it again when MENU
                    // or GAME_OVER is shown.
                    playBtn.setDisabled(true);
                    on(WindowEvent.CONTINUE);
                }
            }
        });
        addActor(this.playBtn);
        // Called after every child has been added, so the scaling covers all of them.
        ScreenUtils.setChildrenScale(this);
    }

    /**
     * Turning in-app purchases off hides the remove-ads button at once; turning them back on does
     * not make it visible again, only show("removeAds") does.
     */
    public final void setHasIAP(final boolean hasIAP) {
        this.hasIAP = hasIAP;
        if (!hasIAP) {
            this.removeAdsBtn.setVisible(false);
        }
    }

    /**
     * Only ever disables; callers enable next and back first, so the listener's answer decides the
     * final state.
     */
    private void checkNextBackButtons() {
        if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_NEXT)) {
            this.nextBtn.setDisabled(true);
        }
        if (!beforeEvent(WindowEvent.SELECT_CHARACTER, CHARACTER_PREVIOUS)) {
            this.backBtn.setDisabled(true);
        }
    }

    /**
     * Hides the previous scene's controls first, then slides in the controls for the new state,
     * then handles the top row, and finally records the new state; removeScene relies on lastState
     * still holding the old value.
     */
    public void setScene(final GameStates state) {
        removeScene(this.lastState, state);
        switch (state) {
            // No break here: GAME_OVER falls through into MENU, so game over shows the leaderboard
            // plus play and characters, and the check below leaves out achievements.
            case GAME_OVER:
                this.leaderboardBtn.setDisabled(false);
                this.leaderboardBtn.addAction(Actions.moveTo(this.leaderboardBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                // game over also shows the menu buttons, except achievements
            case MENU:
                this.playBtn.setDisabled(false);
                this.playBtn.addAction(Actions.moveTo(this.playBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                if (!state.equals(GameStates.GAME_OVER)) {
                    this.achievementsBtn.setDisabled(false);
                    this.achievementsBtn.addAction(Actions.moveTo(this.achievementsBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                }
                this.charactersBtn.setDisabled(false);
                this.charactersBtn.addAction(Actions.moveTo(this.charactersBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                break;
            case PAUSE:
                this.resumeBtn.setDisabled(false);
                this.resumeBtn.addAction(Actions.moveTo(this.resumeBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                this.soundBtn.setDisabled(false);
                this.soundBtn.addAction(Actions.moveTo(this.soundBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                this.sfxBtn.setDisabled(false);
                this.sfxBtn.addAction(Actions.moveTo(this.sfxBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                break;
            case GAME:
                this.pauseBtn.setDisabled(false);
                // The pause button comes down to the shared top-row height, not to the bottom row.
                this.pauseBtn.addAction(Actions.moveTo(this.pauseBtn.getX(), removeAdsYPos, ANIMATION_DURATION));
                break;
            case CHARACTERS:
                this.backBtn.setDisabled(false);
                this.backBtn.addAction(Actions.moveTo(this.backBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                this.selectBtn.setDisabled(false);
                this.nextBtn.setDisabled(false);
                checkNextBackButtons();
                this.selectBtn.addAction(Actions.moveTo(this.selectBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                this.nextBtn.addAction(Actions.moveTo(this.nextBtn.getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                break;
            default:
                break;
        }
        // The top row is shown unless the scene changes from some other state into GAME. For
        // example MENU to GAME skips it, while GAME to GAME, as sent by setAdsDisabled, moves it
        // to the current removeAdsYPos.
        if (this.lastState == null || !state.equals(GameStates.GAME) || this.lastState.equals(GameStates.GAME)) {
            // Remove-ads returns only when purchases are available and the stored flag under this
            // key is not set.
            if (this.hasIAP && !DatabaseGame.getInstance().findValueBool("k8zbhFCb67")) {
                this.removeAdsBtn.setDisabled(false);
                this.removeAdsBtn.addAction(Actions.moveTo(this.removeAdsBtn.getX(), this.removeAdsYPos, ANIMATION_DURATION));

            }
            this.restorePurchasesBtn.setDisabled(false);
            this.restorePurchasesBtn.addAction(Actions.moveTo(this.restorePurchasesBtn.getX(), this.removeAdsYPos, ANIMATION_DURATION));
        }
        this.lastState = state;
    }

    /**
     * Sends lastState's controls off screen. It returns at once for a null or unchanged state, so
     * calling setScene again with the same state does not hide and re-show anything. Calling it
     * directly does not update lastState.
     */
    public void removeScene(final GameStates lastState, final GameStates newState) {
        if (lastState == null || (lastState.equals(newState))) {
            return;
        }
        switch (lastState) {
            // Falls through into MENU in the same way as in setScene, and the check below again
            // leaves achievements alone for GAME_OVER.
            case GAME_OVER:
                this.leaderboardBtn.setDisabled(true);
                this.leaderboardBtn.addAction(Actions.moveTo(this.achievementsBtn.getX(), -this.leaderboardBtn.getHeight(), ANIMATION_DURATION));
                // game over also hides the menu buttons, except achievements
            case MENU:
                this.playBtn.setDisabled(true);
                this.playBtn.addAction(Actions.moveTo(this.playBtn.getX(), -this.playBtn.getHeight(), ANIMATION_DURATION));
                if (!lastState.equals(GameStates.GAME_OVER)) {
                    this.achievementsBtn.setDisabled(true);
                    this.achievementsBtn.addAction(Actions.moveTo(this.achievementsBtn.getX(), -this.achievementsBtn.getHeight(), ANIMATION_DURATION));
                }
                this.charactersBtn.setDisabled(true);
                this.charactersBtn.addAction(Actions.moveTo(this.charactersBtn.getX(), -this.charactersBtn.getHeight(), ANIMATION_DURATION));
                break;
            case PAUSE:
                this.resumeBtn.setDisabled(true);
                this.resumeBtn.addAction(Actions.moveTo(this.resumeBtn.getX(), -this.resumeBtn.getHeight(), ANIMATION_DURATION));
                this.sfxBtn.setDisabled(true);
                this.sfxBtn.addAction(Actions.moveTo(this.sfxBtn.getX(), -this.sfxBtn.getHeight(), ANIMATION_DURATION));
                this.soundBtn.setDisabled(true);
                this.soundBtn.addAction(Actions.moveTo(this.soundBtn.getX(), -this.soundBtn.getHeight(), ANIMATION_DURATION));
                break;
            case GAME:
                this.pauseBtn.setDisabled(true);
                // The pause button goes back above the top edge, where it was parked at
                // construction.
                this.pauseBtn.addAction(Actions.moveTo(this.pauseBtn.getX(), stageHeight + this.pauseBtn.getHeight(), ANIMATION_DURATION));
                break;
            case CHARACTERS:
                this.backBtn.setDisabled(true);
                this.backBtn.addAction(Actions.moveTo(this.backBtn.getX(), -this.backBtn.getHeight(), ANIMATION_DURATION));
                this.selectBtn.setDisabled(true);
                this.selectBtn.addAction(Actions.moveTo(this.selectBtn.getX(), -this.selectBtn.getHeight(), ANIMATION_DURATION));
                this.nextBtn.setDisabled(true);
                this.nextBtn.addAction(Actions.moveTo(this.nextBtn.getX(), -this.nextBtn.getHeight(), ANIMATION_DURATION));
                break;
            default:
                break;
        }
        // The top row only leaves when entering GAME. The exact Y test moves only a button resting
        // at removeAdsYPos; a button that is parked or still sliding keeps its current actions.
        if (newState.equals(GameStates.GAME)) {
            if (this.hasIAP) {
                if (this.removeAdsBtn.getY() == this.removeAdsYPos) {
                    this.removeAdsBtn.setDisabled(true);
                    this.removeAdsBtn.addAction(Actions.moveTo(this.removeAdsBtn.getX(), stageHeight + this.removeAdsBtn.getHeight(), ANIMATION_DURATION));
                }
            }
            if (this.restorePurchasesBtn.getY() == this.removeAdsYPos) {
                this.restorePurchasesBtn.setDisabled(true);
                this.restorePurchasesBtn.addAction(Actions.moveTo(this.restorePurchasesBtn.getX(), stageHeight + this.restorePurchasesBtn.getHeight(), ANIMATION_DURATION));
            }
        }
    }

    /**
     * Only restyles and relabels the select button; the click handler still sends CHARACTER_SELECT
     * either way.
     */
    public void switchUnlockButton(final boolean unlock) {
        this.unlock = unlock;
        selectBtn.setStyle(skin.get(this.unlock ? "unlock" : "select", TextButton.TextButtonStyle.class));
        selectBtn.setText(LanguagesManager.getInstance().get(this.unlock ? "unlock_button" : "select_button"));
    }

    /**
     * Swaps between the two skin styles of the characters button without moving or enabling it.
     */
    public void switchToNewCharacterButton(final boolean isNew) {
        charactersBtn.setStyle(skin.get(isNew ? "charactersNew" : "characters", Button.ButtonStyle.class));
    }

    /**
     * Resolves only "start_message", "removeAds" and "select" and returns null for any other name.
     * hide and show call it again and again, so they need one of these three names.
     */
    public Actor get(final String objectName) {
        switch (objectName) {
            case "start_message":
                return startLabel;
            case "removeAds":
                return removeAdsBtn;
            case "select":
                return selectBtn;
        }
        return null;
    }

    /**
     * Recomputes the top-row height with a fixed scaled margin of 10 and moves the pause button
     * there at once if a game is running. setScene(lastState) then re-sends the current scene's
     * controls and moves the top row to the new height; because the state is unchanged,
     * removeScene hides nothing first.
     */
    public void setAdsDisabled() {
        this.removeAdsYPos = stageHeight - ScreenUtils.getPositionWithHorizontalScale(removeAdsBtn.getHeight() + 10);
        if (this.lastState.equals(GameStates.GAME)) {
            pauseBtn.setY(removeAdsYPos);
        }
        setScene(this.lastState);
    }

    /**
     * Clearing actions first stops any running slide and the endless fade loop of the start
     * message. Buttons are disabled, but only the start message and remove-ads are moved; "select"
     * is disabled in place.
     */
    public void hide(final String objectName) {
        get(objectName).clearActions();
        if (get(objectName) instanceof Button) {
            ((Button) get(objectName)).setDisabled(true);
        }
        switch (objectName) {
            case "start_message":
                get(objectName).addAction(Actions.moveTo(get(objectName).getX(), -get(objectName).getHeight(), ANIMATION_DURATION));
                break;
            case "removeAds":
                get(objectName).addAction(Actions.moveTo(get(objectName).getX(), stageHeight + ScreenUtils.getPositionWithHorizontalScale(get(objectName).getHeight()), ANIMATION_DURATION));
                break;
        }
    }

    /**
     * setVisible(true) undoes an earlier hiding of remove-ads by the stored flag or by setHasIAP.
     * Buttons are enabled, and "select" uses the default slide to the bottom row.
     */
    public void show(final String objectName) {
        get(objectName).setVisible(true);
        if (get(objectName) instanceof Button) {
            ((Button) get(objectName)).setDisabled(false);
        }
        switch (objectName) {
            case "start_message":
                get(objectName).addAction(Actions.sequence(Actions.moveTo(get(objectName).getX(), ScreenUtils.getPositionWithHorizontalScale(80), ANIMATION_DURATION),
                        Actions.forever(Actions.sequence(Actions.fadeOut(ANIMATION_DURATION), Actions.fadeIn(ANIMATION_DURATION), Actions.delay(1f)))));
                break;
            case "removeAds":
                get(objectName).addAction(Actions.moveTo(get(objectName).getX(), removeAdsYPos, ANIMATION_DURATION));
                break;
            default:
                get(objectName).addAction(Actions.moveTo(get(objectName).getX(), ScreenUtils.getPositionWithHorizontalScale(10), ANIMATION_DURATION));
                break;
        }
    }

    /**
     * The listener's answer is what enables, disables, checks or hides the buttons throughout this
     * class.
     */
    @Override
    public boolean beforeEvent(WindowEvent event, Object data) {
        return this.listener.beforeEvent(event, data);
    }

    @Override
    public void on(WindowEvent event) {
        this.listener.on(event, null);
    }

    @Override
    public void on(WindowEvent event, Object data) {
        this.listener.on(event, data);
    }
}

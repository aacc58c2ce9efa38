/*
 * A modal window with a texture background and one centred, wrapping label that is placed by hand;
 * a click anywhere on it removes it from the stage. Sizes and offsets are scaled through
 * ScreenUtils, and setPosition is overridden to take the window's centre, not its corner.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.norreria.machaca.system.ScreenUtils;

public class DialogMessage extends Window {
	private final Label content;
	
	public DialogMessage(String title, Skin skin, float width) 
	{
        super(title, skin);

        this.setBackground(new SpriteDrawable(new Sprite(skin.get("dialog-texture", Texture.class))));
        // Layout is off so the window's table layout cannot move the label from its manual
        // position.
        this.setLayoutEnabled(false);
        this.setModal(true);
        
        // The width is 100 less than asked before scaling: a width of 1000 gives a scaled 900, and
        // the height is always a scaled 500.
        this.setSize(ScreenUtils.getPositionWithHorizontalScale(width - 100), ScreenUtils.getPositionWithVerticalScale(500));
        this.setOrigin(this.getWidth()/2, this.getHeight()/2);
        
        this.content = new Label("content", skin, "character-unlock");
        this.content.setWrap(true);
        // The label is narrower than the window by a margin scaled vertically, leaving space on
        // both sides for wrapping.
        this.content.setWidth(this.getWidth() - ScreenUtils.getPositionWithVerticalScale(100f));
        this.content.setAlignment(Align.center);
        this.content.setOrigin(Align.center);
        this.content.setPosition(this.getWidth()/2, this.getHeight()/2, Align.center);
        this.addActor(content);
        
        this.addListener(new ClickListener() 
        {
			@Override
			public void clicked(InputEvent event, float x, float y) 
			{
				super.clicked(event, x, y);
				// super.clicked runs first so the listener's own click state stays correct before
				// the window goes away.
				DialogMessage.this.dismiss();
			}
		});
	}
	
	public void dismiss() {
		remove();
	}
	
	public void setContent(String content) {
		this.content.setText(content);
		this.content.setOrigin(Align.center);
		this.content.setPosition(this.getWidth()/2, this.getHeight()/2, Align.center);
		// The label is centred again before the upward shift of a scaled 50, so calling setContent
		// again never adds up the offset.
		this.content.moveBy(0, ScreenUtils.getPositionWithVerticalScale(50));
	}
	
	/**
	 * For a 600 by 300 window, setPosition(500, 400) puts the lower-left corner at (200, 250).
	 */
	public void setPosition(float x, float y) {
		super.setPosition(x - this.getWidth()/2, y - this.getHeight()/2);
	}
}

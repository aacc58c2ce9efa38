/*
 * A pooled scene2d image of a big left or right arrow, whose color shows an inactive, active or
 * failed state. Every instance is built by a static libGDX Pool from the static skin, so setSkin
 * must be called before get or preload create any. Removing an arrow from its parent hands it back
 * to the pool.
 */
package com.norreria.machaca.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.norreria.machaca.settings.GameConfig;

public class Arrow extends Image
{
	private static final Pool<Arrow> pool;
	private static Skin SKIN;
	private final SpriteDrawable[] regions;
	private int direction = 0;
	
	static final Color COLOR_INACTIVE = Color.WHITE;
	static final Color COLOR_ACTIVE = Color.YELLOW;
	static final Color COLOR_FAILED = Color.RED;
	
	/**
	 * Width and height come from the left sprite for both directions and leave out the sprite's
	 * scale.
	 */
	@Override
	public float getWidth()
	{
		return this.regions[0].getSprite().getWidth();
	}
	
	@Override
	public float getHeight() 
	{
		return this.regions[0].getSprite().getHeight();
	}

	/**
	 * Index 0 holds the left drawable and 1 the right; sprites and actor both use RESIZE_SCALE_H,
	 * and the origin at the sprite centre makes scaling pivot there.
	 */
	Arrow(Skin skin)
	{
		final String[] regionNames = {"arrowBigL","arrowBigR"};
		
		this.regions = new SpriteDrawable[2];

		for (int i = 0; i < 2; i++)
		{
			final Sprite sprite = new Sprite(skin.getRegion(regionNames[i]));
			sprite.setScale(GameConfig.RESIZE_SCALE_H);
			this.regions[i] = new SpriteDrawable(sprite);
		}		
		this.setScale(GameConfig.RESIZE_SCALE_H);
		this.setOrigin(this.regions[0].getSprite().getWidth()/2.0f, this.regions[0].getSprite().getHeight()/2.0f);
	}

	/**
	 * Only 0 or 1 are valid, since the value indexes the two drawables.
	 */
	public void setDirection(int direction) {
		this.setDrawable(this.regions[direction]);
		this.direction = direction;
	}
	
	public int getDirection() {
		return this.direction;
	}

	public static void setSkin(Skin skin) {
		SKIN = skin;
	}

	public static Arrow get()
	{
		return pool.obtain();
	}

	/**
	 * This obtains count arrows and then frees them all, leaving count built instances in the pool
	 * for reuse.
	 */
	public static void preload(int count)
	{
		final Array<Arrow> array = new Array<Arrow>(count);

		for(int j = 0; j < count; j++) {
			array.add(pool.obtain());
		}

		for(int j = 0; j < count; j++) {
			pool.free(array.get(j));
		}
	}

	public static void free(Arrow arrow)
	{
		pool.free(arrow);
	}
	
	public void setInactive() {
		setColor(COLOR_INACTIVE);
	}

	public void setActive() {
		setColor(COLOR_ACTIVE);
	}
	
	/**
	 * Earlier actions are cleared so an older fade cannot override this one; the arrow turns red
	 * and fades to yellow over 0.5 seconds.
	 */
	public void setFail() {
		clearActions();
		setColor(COLOR_FAILED);
		addAction(Actions.color(COLOR_ACTIVE, 0.5f));
	}
	
	@Override
	public boolean remove()
	{
		boolean result = super.remove();

		// super.remove returns true only when the arrow had a parent, so the pool gets only arrows
		// that were really detached.
		if (result)
		{
			pool.free(this);
		}

		return result;
	}
	
	static {
		// The pool starts with capacity 5, and newObject reads SKIN when each arrow is built, not
		// when the pool is made.
		pool = new Pool<Arrow>(5) {
			protected final Arrow newObject() {
				return new Arrow(Arrow.SKIN);
			}
		};
	}	
}

/*
 * A menu screen built on AbstractScreen with the MENU navigation id. Every override only forwards
 * to the superclass, so all of its behaviour comes from AbstractScreen.
 */
package com.norreria.machaca.screens;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.norreria.machaca.ui.ScreenNavigation;

public class Menu extends AbstractScreen{

  public Menu(){
    super(ScreenNavigation.Screens.MENU);
  }

  @Override
  public void onLoad(){
    super.onLoad();
  }

  @Override
  public void show(){
    super.show();
  }

  @Override
  public void render(SpriteBatch spriteBatch, float delta){
    super.render(spriteBatch, delta);
  }

  @Override
  public void hide(){
    super.hide();
  }

}

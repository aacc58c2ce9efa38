/*
 * Contract that hands screens the shared camera, viewport, sprite batch, asset manager, analytics
 * tracker, receiver and config, and exposes game-level actions. Through it a screen can switch
 * screens, directly or by class via a loading step, share to a social network, buy a SKU with a
 * listener, disable ads or exit.
 */
package com.norreria.machaca.interfaces;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.norreria.machaca.enums.SocialMessages;
import com.norreria.machaca.enums.SocialNetwork;
import com.norreria.machaca.settings.Sku;
import com.norreria.machaca.system.PlatformConfig;

import org.norreria.libs.InAppInterfaces.ISkuPurchaseListener;

public interface IGame {

  public PlatformConfig getConfig();

  public Camera getCamera();

  public Viewport getViewport();

  public void loadScreen(Screen screen);

  public void loadScreenWithLoading(Class<?> screen);

  public IReceiver getReceiver();

  public boolean hasAds();

  public AssetManager getAssetsManager();

  public AnalyticsTracker getTracker();

  public Batch getBatch();

  public void exit();

  public void share(SocialNetwork networkName, SocialMessages messageType, String args);

  public boolean purchaseSku(Sku sku, ISkuPurchaseListener listener);

  public void disableAds();
}

/*
 * Callback pair reporting whether a tap-triggered action succeeded or failed.
 */
package com.norreria.machaca.interfaces;

public interface ITapListener {
  public void onError();

  public void onSuccess();
}

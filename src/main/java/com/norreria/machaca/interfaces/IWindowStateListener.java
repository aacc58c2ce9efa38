/*
 * Window event listener; beforeEvent returns a boolean, and the two on overloads take a value or
 * none.
 */
package com.norreria.machaca.interfaces;

import com.norreria.machaca.enums.WindowEvent;

public interface IWindowStateListener {
  public boolean beforeEvent(WindowEvent type, Object value);

  public void on(WindowEvent type, Object value);

  public void on(WindowEvent type);
}

package com.norreria.machaca.interfaces;

/**
 * Marker interface: the whole contract is that a type implements it, so it must stay empty.
 */
public interface INonScalable {
  // Don't add any method here, please
}

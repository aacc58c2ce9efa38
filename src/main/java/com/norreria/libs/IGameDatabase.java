package com.norreria.libs;

import com.badlogic.gdx.utils.Array;

/**
 * Interface that has basic database operation which can be used to store menu
 * data related to all the games
 */
public interface IGameDatabase {
  public int getInt(String key);

  public void saveInt(String key, int value);

  public void saveValue(String key, boolean value);

  public boolean findValue(String key);

  public Array<String> findAll();

  void saveValue(String key);
}

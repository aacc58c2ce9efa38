package org.norreria.libs.social;

import com.norreria.libs.IGameDatabase;

/**
 * The storage the achievements are kept in: the game database's members.
 */
public interface IDatabase extends IGameDatabase {
}

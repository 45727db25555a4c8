/*
 * Implements TokenQueries and gives each instance its own InternalMapConverter and TokenConverter
 * as public final fields; the RoomDatabase passed in is not stored.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import app.core.data.model.converter.InternalMapConverter;
import app.core.data.model.converter.TokenConverter;


import java.util.concurrent.atomic.AtomicBoolean;

public final class TokenDao implements TokenQueries {
  public final InternalMapConverter __internalMapConverter = new InternalMapConverter();

  public final TokenConverter __tokenConverter = new TokenConverter();

  public TokenDao(RoomDatabase __db) {
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }
}

/*
 * Implements ClaimQueries; the constructor takes a RoomDatabase but stores nothing, so instances
 * carry no state.
 */
package app.data.dao;

import androidx.room.RoomDatabase;


import java.util.concurrent.atomic.AtomicBoolean;

public final class ClaimDao implements ClaimQueries {
  public ClaimDao(RoomDatabase __db) {
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }
}

/*
 * Implements VoucherQueries; the constructor takes a RoomDatabase but keeps no state.
 */
package app.data.dao;

import androidx.room.RoomDatabase;


import java.util.concurrent.atomic.AtomicBoolean;

public final class VoucherDao implements VoucherQueries {
  public VoucherDao(RoomDatabase __db) {
    new AtomicBoolean(false);
  }
}

/*
 * Maps Cart objects to rows of the carts table through Room adapters and one shared statement, all
 * built once in the constructor over a single RoomDatabase. Each write method runs its one
 * statement inside its own transaction and marks it successful only after the statement returns,
 * so a thrown exception leaves the table unchanged. The two query methods return LiveData that
 * re-runs its SELECT whenever the carts table is invalidated, building a fresh list of Cart
 * objects from the cursor each time. Update and delete find rows by id, while the bulk delete and
 * the queries select by pointId or categoryId.
 */
package app.data.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Cart;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CartDaoImpl implements CartDao {
  /**
   * Shared by every adapter and statement below; each write method opens and closes its own
   * transaction on it.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Cart> insertionAdapter;

  public final EntityDeletionOrUpdateAdapter<Cart> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<Cart> updateAdapter;

  public final SharedSQLiteStatement clearStatement;

  public CartDaoImpl(RoomDatabase database) {
    this.database = database;
    // The column order in the INSERT must match bind indexes 1 to 8 below; changing one without
    // the other writes values into the wrong columns.
    this.insertionAdapter = new EntityInsertionAdapter<Cart>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any existing row whose unique key collides and then inserts this one,
        // so inserting a Cart whose id is already stored overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `carts` (`pointId`,`storeId`,`categoryId`,`productId`,`quantity`,`note`,`price`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        // Nullable strings need bindNull, while primitive fields are bound directly.
        if (value.pointId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.pointId);
        }
        stmt.bindLong(2, value.storeId);
        stmt.bindLong(3, value.categoryId);
        stmt.bindLong(4, value.productId);
        stmt.bindLong(5, value.quantity);
        if (value.note == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.note);
        }
        stmt.bindDouble(7, value.price);
        // This value goes into nullif(?, 0): an id of 0 reaches the table as NULL, and an id of 7
        // reaches it as 7.
        stmt.bindLong(8, value.id);
      }
    };
    // allocated but never stored
    new AtomicBoolean(false);
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Cart>(database) {
      @Override
      public String createQuery() {
        // Only the id is bound, so the other fields of the Cart are ignored; a Cart whose id
        // matches no row deletes nothing.
        return "DELETE FROM `carts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Cart>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement instead of
        // overwriting another row.
        return "UPDATE OR ABORT `carts` SET `pointId` = ?,`storeId` = ?,`categoryId` = ?,`productId` = ?,`quantity` = ?,`note` = ?,`price` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Cart value) {
        if (value.pointId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.pointId);
        }
        stmt.bindLong(2, value.storeId);
        stmt.bindLong(3, value.categoryId);
        stmt.bindLong(4, value.productId);
        stmt.bindLong(5, value.quantity);
        if (value.note == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.note);
        }
        stmt.bindDouble(7, value.price);
        stmt.bindLong(8, value.id);
        // The id is bound both as the new value and as the WHERE key, so the row keeps its id; an
        // id that matches no row updates nothing.
        stmt.bindLong(9, value.id);
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Removes every row for one pointId; the statement is compiled once and reused through
        // acquire and release.
        final String _query = "DELETE FROM carts WHERE pointId=?";
        return _query;
      }
    };
    // allocated but never stored
    new AtomicBoolean(false);
  }

  @Override
  public long insert(Cart cart) {
    // Fails fast if the caller is inside a suspending Room transaction, where this blocking
    // begin/end pair must not start.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new row, including when OR REPLACE replaced an
      // older one.
      final long _result = insertionAdapter.insertAndReturnId(cart);
      // Marked successful only after the insert returns; if the insert throws, endTransaction
      // rolls it back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(Cart cart) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the Cart through the update adapter and runs it; the affected-row count it
      // returns is dropped.
      updateAdapter.handle(cart);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Cart cart) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs DELETE WHERE id = cart.id; a Cart that was never saved, or was already deleted,
      // affects no rows.
      deleteAdapter.handle(cart);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByUser(String userId) {
    database.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement; it is handed back in the finally block so the next
    // call can reuse it instead of compiling a new one.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    int _argIndex = 1;
    // Bound before the transaction starts; for example, userId "p1" removes every carts row whose
    // pointId is "p1".
    _stmt.bindString(_argIndex, userId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released after endTransaction, so the statement is free again whether the delete succeeded
      // or threw.
      clearStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Cart>> observeByUser(String userId) {
    // The query is built and bound once per call, and every LiveData re-run reuses this bound
    // statement.
    final String _sql = "SELECT * FROM carts WHERE pointId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // Watches only the carts table and queries outside a transaction (false); any write to carts,
    // whatever its pointId, makes an active observer run the query again.
    return database.getInvalidationTracker().createLiveData(new String[]{"carts"}, false, new Callable<List<Cart>>() {
      @Override
      public List<Cart> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the column order of SELECT * does not matter;
          // a missing column throws instead of reading the wrong one.
          final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized from the row count; no matching rows gives an empty list, not null.
          final List<Cart> _result = new ArrayList<Cart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Cart _item;
            final String _tmpPointId;
            if (_cursor.isNull(_cursorIndexOfPointId)) {
              _tmpPointId = null;
            } else {
              _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
            }
            final int _tmpStoreId;
            _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final int _tmpQuantity;
            _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            // id is not a constructor argument, so it is taken from the id column after
            // construction.
            _item = new Cart(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The bound query is released only when this Callable is finalized by the garbage
        // collector, because every re-run of the LiveData still needs it.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Cart>> observeById(long categoryId) {
    // Uses the same row mapping as observeByUser but selects by categoryId; for example,
    // categoryId 3 yields every carts row with categoryId 3, across all pointIds.
    final String _sql = "SELECT * FROM carts WHERE categoryId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return database.getInvalidationTracker().createLiveData(new String[]{"carts"}, false, new Callable<List<Cart>>() {
      @Override
      public List<Cart> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<Cart> _result = new ArrayList<Cart>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Cart _item;
            final String _tmpPointId;
            if (_cursor.isNull(_cursorIndexOfPointId)) {
              _tmpPointId = null;
            } else {
              _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
            }
            final int _tmpStoreId;
            _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpProductId;
            _tmpProductId = _cursor.getLong(_cursorIndexOfProductId);
            final int _tmpQuantity;
            _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            _item = new Cart(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released on finalization for the same reason as in observeByUser.
        _statement.release();
      }
    });
  }
}

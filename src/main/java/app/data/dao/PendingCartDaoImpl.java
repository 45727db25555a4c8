/*
 * Stores PendingCart objects in the pendingCart table and reads them back grouped by pendingId,
 * using an insertion adapter and a shared delete-all statement built in the constructor. insert
 * and clearAll each run in their own transaction, committed only if the statement returns without
 * throwing. getPage queries synchronously on the calling thread and returns a plain list. Unlike
 * the carts insert, a key conflict here makes insert throw instead of replacing the row.
 */
package app.data.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.PendingCart;


import java.util.ArrayList;
import java.util.List;

public final class PendingCartDaoImpl implements PendingCartDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<PendingCart> insertionAdapter;

  public final SharedSQLiteStatement clearStatement;

  public PendingCartDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PendingCart>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting key throw, and insert's transaction is then rolled back, so
        // an existing row is never overwritten; nullif turns an id of 0 into NULL.
        return "INSERT OR ABORT INTO `pendingCart` (`pendingId`,`productId`,`productName`,`sellingPrice`,`categoryId`,`note`,`qty`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingCart value) {
        // Bind indexes 1 to 8 follow the column list in the INSERT; productName and note may be
        // null, and the numeric fields are bound as they are.
        stmt.bindLong(1, value.pendingId);
        stmt.bindLong(2, value.productId);
        if (value.productName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.productName);
        }
        stmt.bindDouble(4, value.sellingPrice);
        stmt.bindLong(5, value.categoryId);
        if (value.note == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.note);
        }
        stmt.bindLong(7, value.qty);
        stmt.bindLong(8, value.id);
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every pending row is removed, whatever its pendingId.
        final String _query = "DELETE FROM pendingCart";
        return _query;
      }
    };
  }

  @Override
  public void insert(PendingCart cart) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // insert, unlike insertAndReturnId, gives back no row id, which matches this method's void
      // return.
      insertionAdapter.insert(cart);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clearAll() {
    database.assertNotSuspendingTransaction();
    // Nothing is bound; the shared statement is borrowed here and returned in the finally block so
    // the next clearAll can reuse it.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public List<PendingCart> getPage(int pageId) {
    final String _sql = "SELECT * FROM pendingCart WHERE pendingId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, pageId 2 returns every row whose pendingId is 2, in whatever order SQLite
    // yields them, since the query has no ORDER BY.
    _statement.bindLong(_argIndex, pageId);
    // No LiveData is involved, so the call blocks the calling thread until the whole cursor is
    // read.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfPendingId = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingId");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
      final int _cursorIndexOfSellingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sellingPrice");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfQty = CursorUtil.getColumnIndexOrThrow(_cursor, "qty");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<PendingCart> _result = new ArrayList<PendingCart>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingCart _item;
        final int _tmpPendingId;
        _tmpPendingId = _cursor.getInt(_cursorIndexOfPendingId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpProductName;
        if (_cursor.isNull(_cursorIndexOfProductName)) {
          _tmpProductName = null;
        } else {
          _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
        }
        final double _tmpSellingPrice;
        _tmpSellingPrice = _cursor.getDouble(_cursorIndexOfSellingPrice);
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final int _tmpQty;
        _tmpQty = _cursor.getInt(_cursorIndexOfQty);
        // id is set after construction because the constructor takes only the seven data columns.
        _item = new PendingCart(_tmpPendingId,_tmpProductId,_tmpProductName,_tmpSellingPrice,_tmpCategoryId,_tmpNote,_tmpQty);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used for one query only, so it is released right after the cursor closes
      // rather than on finalization.
      _statement.release();
    }
  }
}

/*
 * Keeps PopUpInfo entries in the pop_up_info table: insert adds or replaces one entry and returns
 * its row id, clear empties the table, and getByType reads back every entry with a given type.
 * Each write runs in its own transaction, committed only when the statement returns, and the read
 * runs synchronously on the caller's thread.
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

import app.model.PopUpInfo;


import java.util.ArrayList;
import java.util.List;

public final class PopUpInfoDaoImpl implements PopUpInfoDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<PopUpInfo> insertionAdapter;

  public final SharedSQLiteStatement clearStatement;

  public PopUpInfoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PopUpInfo>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row whose unique key collides, so inserting an entry with an id
        // already stored replaces it; nullif turns an id of 0 into NULL.
        return "INSERT OR REPLACE INTO `pop_up_info` (`popUpId`,`type`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopUpInfo value) {
        // popUpId and type may be null, and are then stored as NULL.
        if (value.popUpId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.popUpId);
        }
        if (value.type == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.type);
        }
        stmt.bindLong(3, value.id);
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM pop_up_info";
        return _query;
      }
    };
  }

  @Override
  public long insert(PopUpInfo popUpInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id of the inserted or replacing row.
      final long _result = insertionAdapter.insertAndReturnId(popUpInfo);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void clear() {
    database.assertNotSuspendingTransaction();
    // The shared delete-all statement is borrowed here and given back in finally, even if the
    // delete throws.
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
  public List<PopUpInfo> getByType(String type) {
    final String _sql = "SELECT * FROM pop_up_info WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, type "x" matches only rows whose type is exactly "x"; rows stored with a NULL
    // type never match, because = compared with NULL is not true in SQL.
    _statement.bindString(_argIndex, type);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfPopUpId = CursorUtil.getColumnIndexOrThrow(_cursor, "popUpId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<PopUpInfo> _result = new ArrayList<PopUpInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PopUpInfo _item;
        final String _tmpPopUpId;
        if (_cursor.isNull(_cursorIndexOfPopUpId)) {
          _tmpPopUpId = null;
        } else {
          _tmpPopUpId = _cursor.getString(_cursorIndexOfPopUpId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        // id is copied in after construction from the id column, since the constructor takes only
        // popUpId and type.
        _item = new PopUpInfo(_tmpPopUpId,_tmpType);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after the cursor closes, so each call acquires and returns its own query.
      _statement.release();
    }
  }
}

/*
 * Saves and observes simple user records in the simple_users table through Room. Inserts go
 * through an adapter that turns the extraInfo field into text for the status column with
 * OrderStatusMapper. The observer query turns that text back into extraInfo with the same mapper,
 * so a record read back depends on both directions of the mapper matching.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.SimpleUserInfo;
import app.order.status.OrderStatusMapper;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SimpleUserDaoImpl implements SimpleUserDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<SimpleUserInfo> simpleUserInsertAdapter;

  /**
   * One mapper instance is shared by the insert adapter and by every observer callable.
   */
  public final OrderStatusMapper converters=new OrderStatusMapper();

  public SimpleUserDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.simpleUserInsertAdapter = new EntityInsertionAdapter(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final SimpleUserInfo entity = (SimpleUserInfo) item;
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        if (entity.avatar == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.avatar);
        }
        if (entity.noHp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.noHp);
        }
        statement.bindLong(4, entity.id);
        // extraInfo is stored as text; a null result from the mapper is written as NULL.
        final String _tmp = converters.toStatusString(entity.extraInfo);
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
      }

      @Override
      public String createQuery() {
        // The id slot goes through nullif, so an id of 0 is sent as NULL; REPLACE overwrites any
        // existing row that clashes on a key.
        return "INSERT OR REPLACE INTO `simple_users` (`name`,`avatar`,`noHp`,`id`,`status`) VALUES (?,?,?,nullif(?, 0),?)";
      }
    };
  }

  /**
   * Returns the row ID from insertAndReturnId, captured inside the try and returned only after the
   * transaction has ended. An exception skips setTransactionSuccessful, rolls the insert back and
   * propagates without a value.
   */
  @Override
  public long insert(final SimpleUserInfo userInfo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    final long _id;
    try {
      _id = simpleUserInsertAdapter.insertAndReturnId(userInfo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _id;
  }

  /**
   * Returns a live view of the first user whose noHp equals key, and LIMIT 1 keeps a single row. A
   * null key binds NULL, and because noHp = NULL is never true in SQL, the LiveData then yields
   * null.
   */
  @Override
  public LiveData<SimpleUserInfo> observeByKey(final String key) {
    final String _sql = "SELECT * FROM simple_users WHERE noHp=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"simple_users"}, false, new Callable<SimpleUserInfo>() {
      @Override
      public SimpleUserInfo call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _columnIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _columnIndexOfExtraInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final SimpleUserInfo _result;
          if (_cursor.moveToFirst()) {
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_columnIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_columnIndexOfAvatar);
            }
            final String _tmpNoHp;
            if (_cursor.isNull(_columnIndexOfNoHp)) {
              _tmpNoHp = null;
            } else {
              _tmpNoHp = _cursor.getString(_columnIndexOfNoHp);
            }
            _result = new SimpleUserInfo(_tmpName,_tmpAvatar,_tmpNoHp);
            // id is not a constructor argument, so it is set after construction; the status text
            // is parsed back into extraInfo last.
            _result.id = _cursor.getLong(_columnIndexOfId);
            final String _tmpExtraInfo;
            if (_cursor.isNull(_columnIndexOfExtraInfo)) {
              _tmpExtraInfo = null;
            } else {
              _tmpExtraInfo = _cursor.getString(_columnIndexOfExtraInfo);
            }
            _result.extraInfo = converters.parseStatus(_tmpExtraInfo);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the callable is finalized, because each rerun reuses the bound query.
        _statement.release();
      }
    });
  }
}

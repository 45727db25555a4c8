/*
 * Persists store details in two Room tables, storeinfo and stores, and exposes a live view of one
 * store. Each write wraps a single insert-or-replace in its own transaction, so a failure leaves
 * the table unchanged. The read registers with the invalidation tracker on stores and reruns
 * whenever that table changes. The bind slot numbers in each adapter must follow the column order
 * of that adapter's query text.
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

import app.model.Store;
import app.model.StoreInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class StoreDaoImpl implements StoreDao {
  public final RoomDatabase database;

  /**
   * Writes StoreInfo rows; its query has no nullif, so every field, the key columns included, is
   * written exactly as given.
   */
  public final EntityInsertionAdapter<StoreInfo> storeInfoInsertAdapter;

  /**
   * Writes Store rows; the numeric id slot is passed through nullif, so an id of 0 is sent as
   * NULL.
   */
  public final EntityInsertionAdapter<Store> storeInsertAdapter;

  public StoreDaoImpl(final RoomDatabase database) {
    this.database = database;
    // Binds fourteen storeinfo columns in query order; each nullable string becomes NULL when
    // absent.
    this.storeInfoInsertAdapter = new EntityInsertionAdapter(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final StoreInfo entity = (StoreInfo) item;
        if (entity.storeInfoId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.storeInfoId);
        }
        if (entity.msisdn == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.msisdn);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.email == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.email);
        }
        if (entity.address == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.address);
        }
        // active and level are bound as plain integers with no null check.
        statement.bindLong(6, entity.active);
        if (entity.idType == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.idType);
        }
        if (entity.idNo == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.idNo);
        }
        // role is bound as an integer only when present; otherwise the column is set to NULL.
        if (entity.role == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.role);
        }
        if (entity.connectId == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.connectId);
        }
        if (entity.avatar == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.avatar);
        }
        statement.bindLong(12, entity.level);
        if (entity.qr == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.qr);
        }
        if (entity.merchantId == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.merchantId);
        }
      }

      @Override
      public String createQuery() {
        // Under INSERT OR REPLACE, a row that clashes on a unique or primary key is deleted and
        // the new one inserted, so writing the same key twice keeps only the later values.
        return "INSERT OR REPLACE INTO `storeinfo` (`storeInfoId`,`msisdn`,`name`,`email`,`address`,`active`,`idType`,`idNo`,`role`,`connectId`,`avatar`,`level`,`qr`,`merchantId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds thirteen stores columns: slots 1 to 11 are nullable strings, slot 12 is autoConfirm
    // and slot 13 is the row id.
    this.storeInsertAdapter = new EntityInsertionAdapter(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final Store entity = (Store) item;
        if (entity.storeInfoId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.storeInfoId);
        }
        if (entity.storeId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.storeId);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        if (entity.address == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.address);
        }
        if (entity.email == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.email);
        }
        if (entity.logo == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.logo);
        }
        if (entity.banner == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.banner);
        }
        if (entity.type == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.type);
        }
        if (entity.phone == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.phone);
        }
        if (entity.qr == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.qr);
        }
        if (entity.qrPoint == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.qrPoint);
        }
        statement.bindLong(12, entity.autoConfirm);
        // The id goes through nullif in the query. For example, a new Store with id 0 sends NULL,
        // while id 5 is sent as 5 and replaces any row that clashes on that key.
        statement.bindLong(13, entity.id);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stores` (`storeInfoId`,`storeId`,`name`,`address`,`email`,`logo`,`banner`,`type`,`phone`,`qr`,`qrPoint`,`autoConfirm`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Returns the row ID reported for the inserted storeinfo row. The value is assigned inside the
   * try and returned after endTransaction; an exception rolls the insert back and propagates
   * instead.
   */
  @Override
  public long insert(final StoreInfo store) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    final long _id;
    try {
      _id = storeInfoInsertAdapter.insertAndReturnId(store);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return _id;
  }

  /**
   * Writes a Store with insert-or-replace rather than an SQL UPDATE, so a store with no matching
   * row is added instead of ignored.
   */
  @Override
  public void update(final Store store) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      storeInsertAdapter.insert(store);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns a live lookup of a store by storeInfoId. The query has no LIMIT, so when several rows
   * match, only the first row the cursor returns is mapped. No match, or a null key (NULL never
   * equals anything in SQL), makes the LiveData yield null.
   */
  @Override
  public LiveData<Store> observeByKey(final String key) {
    final String _sql = "SELECT * FROM stores WHERE storeInfoId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    // Only changes to stores trigger a rerun; writes to storeinfo made through insert do not.
    return database.getInvalidationTracker().createLiveData(new String[]{"stores"}, false, new Callable<Store>() {
      @Override
      public Store call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Looking columns up by name ties the mapping to column names rather than to the order
          // of SELECT *; a renamed column throws here.
          final int _columnIndexOfStoreInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeInfoId");
          final int _columnIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _columnIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _columnIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _columnIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "banner");
          final int _columnIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _columnIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _columnIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
          final int _columnIndexOfQrPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPoint");
          final int _columnIndexOfAutoConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "autoConfirm");
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Store _result;
          if (_cursor.moveToFirst()) {
            final String _tmpStoreInfoId;
            if (_cursor.isNull(_columnIndexOfStoreInfoId)) {
              _tmpStoreInfoId = null;
            } else {
              _tmpStoreInfoId = _cursor.getString(_columnIndexOfStoreInfoId);
            }
            final String _tmpStoreId;
            if (_cursor.isNull(_columnIndexOfStoreId)) {
              _tmpStoreId = null;
            } else {
              _tmpStoreId = _cursor.getString(_columnIndexOfStoreId);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final String _tmpAddress;
            if (_cursor.isNull(_columnIndexOfAddress)) {
              _tmpAddress = null;
            } else {
              _tmpAddress = _cursor.getString(_columnIndexOfAddress);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_columnIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_columnIndexOfEmail);
            }
            final String _tmpLogo;
            if (_cursor.isNull(_columnIndexOfLogo)) {
              _tmpLogo = null;
            } else {
              _tmpLogo = _cursor.getString(_columnIndexOfLogo);
            }
            final String _tmpBanner;
            if (_cursor.isNull(_columnIndexOfBanner)) {
              _tmpBanner = null;
            } else {
              _tmpBanner = _cursor.getString(_columnIndexOfBanner);
            }
            final String _tmpType;
            if (_cursor.isNull(_columnIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_columnIndexOfType);
            }
            final String _tmpPhone;
            if (_cursor.isNull(_columnIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_columnIndexOfPhone);
            }
            final String _tmpQr;
            if (_cursor.isNull(_columnIndexOfQr)) {
              _tmpQr = null;
            } else {
              _tmpQr = _cursor.getString(_columnIndexOfQr);
            }
            final String _tmpQrPoint;
            if (_cursor.isNull(_columnIndexOfQrPoint)) {
              _tmpQrPoint = null;
            } else {
              _tmpQrPoint = _cursor.getString(_columnIndexOfQrPoint);
            }
            final int _tmpAutoConfirm;
            // autoConfirm is read with getInt, so a NULL in that column reads as 0.
            _tmpAutoConfirm = _cursor.getInt(_columnIndexOfAutoConfirm);
            _result = new Store(_tmpStoreInfoId,_tmpStoreId,_tmpName,_tmpAddress,_tmpEmail,_tmpLogo,_tmpBanner,_tmpType,_tmpPhone,_tmpQr,_tmpQrPoint,_tmpAutoConfirm);
            // id is set after construction because the Store constructor takes only the other
            // twelve fields.
            _result.id = _cursor.getLong(_columnIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run, while the query itself stays open for later
          // reruns.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released when the callable is finalized, because every rerun reuses this bound query.
        _statement.release();
      }
    });
  }
}

/*
 * Persists and reads WalletAccount rows through Room, and every query is keyed by the noHp column.
 * The insert and the delete each run in their own transaction on the shared RoomDatabase and
 * commit only when setTransactionSuccessful is reached; the delete reuses one shared statement
 * that it acquires and releases on each call. The two reads run the same SELECT and map columns by
 * name in the same way: getByUser returns at most one account, while observeByUser returns a
 * LiveData list that Room recomputes whenever the walletaccount table is invalidated. Each read
 * builds the entity from seven columns and then assigns id separately.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.WalletAccount;



import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WalletAccountDaoImpl implements WalletAccountDao {
  /**
   * Shared database; every transaction, query and invalidation-tracked LiveData here goes through
   * it.
   */
  public final RoomDatabase __db;

  /**
   * Binds a WalletAccount into the insert statement; only insert uses it.
   */
  public final EntityInsertionAdapter<WalletAccount> __insertionAdapterOfWalletAccount;

  /**
   * Reusable delete statement; each acquire in deleteByUser must be matched by a release so later
   * calls can reuse it.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public WalletAccountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWalletAccount = new EntityInsertionAdapter<WalletAccount>(__db) {
      @Override
      public String createQuery() {
        // A conflict on any unique key replaces the old row instead of failing. nullif(?, 0) turns
        // an id of 0 into NULL, so an entity with id 0 is not stored under the literal key 0: id 0
        // binds NULL, while id 7 binds 7.
        return "INSERT OR REPLACE INTO `WalletAccount` (`noHp`,`noRekening`,`namaRekening`,`walletId`,`balance`,`pinStatus`,`pointBalance`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WalletAccount value) {
        // Placeholders 1 to 8 follow the column order in createQuery, and reordering one side
        // without the other puts values into the wrong columns. Each nullable string binds an
        // explicit NULL instead of passing null to bindString.
        if (value.noHp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.noHp);
        }
        if (value.getAccountNumber() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAccountNumber());
        }
        if (value.getAccountHolderName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccountHolderName());
        }
        if (value.walletId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.walletId);
        }
        stmt.bindDouble(5, value.balance);
        final int _tmp;
        // SQLite has no boolean column type, so pinStatus is stored as 1 or 0, and both reads
        // treat any non-zero value as true.
        _tmp = value.pinStatus ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindDouble(7, value.pointBalance);
        stmt.bindLong(8, value.id);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose noHp matches, not only the first one.
        final String _query = "DELETE FROM walletaccount WHERE noHp=?";
        return _query;
      }
    };
  }

  /**
   * Returns the row id reported by insertAndReturnId. If the adapter throws,
   * setTransactionSuccessful is skipped, so endTransaction in the finally block rolls the insert
   * back.
   */
  @Override
  public long insert(final WalletAccount entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWalletAccount.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUser(final String no) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    // A null argument binds NULL, and because noHp=NULL is never true in SQL, that call deletes
    // nothing.
    if (no == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, no);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  @Override
  public LiveData<List<WalletAccount>> observeByUser(final String no) {
    final String _sql = "SELECT * FROM walletaccount WHERE noHp=?";
    // The query is acquired and bound once here, outside the callable, so every recomputation
    // reuses the same bound query; it is released only when the callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, no);
    // Room reruns call() on a background executor whenever the walletaccount table is invalidated,
    // for example after insert or deleteByUser commits. The false flag means the query is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"walletaccount"}, false, new Callable<List<WalletAccount>>() {
      @Override
      public List<WalletAccount> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, and a missing column throws
          // IllegalArgumentException rather than reading the wrong index.
          final int _cursorIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
          final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "noRekening");
          final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "namaRekening");
          final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfPinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pinStatus");
          final int _cursorIndexOfPointBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pointBalance");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the row count, so no matching rows yields an empty list, never
          // null.
          final List<WalletAccount> _result = new ArrayList<WalletAccount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WalletAccount _item;
            final String _tmpNoHp;
            if (_cursor.isNull(_cursorIndexOfNoHp)) {
              _tmpNoHp = null;
            } else {
              _tmpNoHp = _cursor.getString(_cursorIndexOfNoHp);
            }
            final String _tmpAccountNumber;
            if (_cursor.isNull(_cursorIndexOfAccountNumber)) {
              _tmpAccountNumber = null;
            } else {
              _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
            }
            final String _tmpAccountName;
            if (_cursor.isNull(_cursorIndexOfAccountName)) {
              _tmpAccountName = null;
            } else {
              _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
            }
            final String _tmpWalletId;
            if (_cursor.isNull(_cursorIndexOfWalletId)) {
              _tmpWalletId = null;
            } else {
              _tmpWalletId = _cursor.getString(_cursorIndexOfWalletId);
            }
            final double _tmpBalance;
            _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            final boolean _tmpPinStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPinStatus);
            _tmpPinStatus = _tmp != 0;
            final double _tmpPointBalance;
            _tmpPointBalance = _cursor.getDouble(_cursorIndexOfPointBalance);
            // The constructor takes only seven values, so id is assigned afterwards from its own
            // column.
            _item = new WalletAccount(_tmpNoHp,_tmpAccountNumber,_tmpAccountName,_tmpWalletId,_tmpBalance,_tmpPinStatus,_tmpPointBalance);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even when mapping throws, while the statement stays
          // open for the next run.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releasing the shared statement is tied to garbage collection of this callable because
        // the statement must outlive every run of call().
        _statement.release();
      }
    });
  }

  @Override
  public WalletAccount getByUser(final String no) {
    final String _sql = "SELECT * FROM walletaccount WHERE noHp=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, no);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
      final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "noRekening");
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "namaRekening");
      final int _cursorIndexOfWalletId = CursorUtil.getColumnIndexOrThrow(_cursor, "walletId");
      final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
      final int _cursorIndexOfPinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "pinStatus");
      final int _cursorIndexOfPointBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "pointBalance");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final WalletAccount _result;
      // Only the first row is read: several rows with the same noHp still give one account, and no
      // rows give null.
      if(_cursor.moveToFirst()) {
        final String _tmpNoHp;
        if (_cursor.isNull(_cursorIndexOfNoHp)) {
          _tmpNoHp = null;
        } else {
          _tmpNoHp = _cursor.getString(_cursorIndexOfNoHp);
        }
        final String _tmpAccountNumber;
        if (_cursor.isNull(_cursorIndexOfAccountNumber)) {
          _tmpAccountNumber = null;
        } else {
          _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
        }
        final String _tmpAccountName;
        if (_cursor.isNull(_cursorIndexOfAccountName)) {
          _tmpAccountName = null;
        } else {
          _tmpAccountName = _cursor.getString(_cursorIndexOfAccountName);
        }
        final String _tmpWalletId;
        if (_cursor.isNull(_cursorIndexOfWalletId)) {
          _tmpWalletId = null;
        } else {
          _tmpWalletId = _cursor.getString(_cursorIndexOfWalletId);
        }
        final double _tmpBalance;
        _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
        final boolean _tmpPinStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfPinStatus);
        _tmpPinStatus = _tmp != 0;
        final double _tmpPointBalance;
        _tmpPointBalance = _cursor.getDouble(_cursorIndexOfPointBalance);
        _result = new WalletAccount(_tmpNoHp,_tmpAccountNumber,_tmpAccountName,_tmpWalletId,_tmpBalance,_tmpPinStatus,_tmpPointBalance);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike observeByUser, this method uses the statement only once, so it is released together
      // with the cursor.
      _statement.release();
    }
  }
}

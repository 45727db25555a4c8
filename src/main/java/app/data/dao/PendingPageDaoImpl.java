/*
 * Stores pending pages in the pendingPage table through Room and treats the table as holding one
 * current entry. update clears the table and inserts the new page in one transaction, and
 * getCurrent reads back the first row or null. insert writes one page and returns its row id,
 * insertPage writes one without returning the id, and clearAll empties the table. Each write runs
 * in its own transaction, which nests inside update's outer one when called from there.
 */
package app.data.dao;

import kotlin.jvm.internal.Intrinsics;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import app.model.PendingPage;


public final class PendingPageDaoImpl implements PendingPageDao {
    public final RoomDatabase database;
    /**
     * Binds a PendingPage into the INSERT below; insert and insertPage both use it.
     */
    public final EntityInsertionAdapter<PendingPage> insertAdapter;
    /**
     * Shared DELETE of all rows, acquired per call and released after its transaction.
     */
    public final SharedSQLiteStatement clearQuery;

    public PendingPageDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<PendingPage>(database) {
            // The five nullable strings bind NULL when absent; id is a primitive long and binds
            // directly at position 6.
            @Override
            public void bind(SupportSQLiteStatement statement, PendingPage value) {
                if (value.reffId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.reffId);
                }
                if (value.merchantId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.merchantId);
                }
                if (value.variantId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.variantId);
                }
                if (value.storeId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.storeId);
                }
                if (value.type == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.type);
                }
                statement.bindLong(6, value.id);
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a page with id 0 is inserted
                // with NULL there while id 7 is inserted as 7. OR ABORT fails the statement on a
                // constraint conflict.
                return "INSERT OR ABORT INTO `pendingPage` (`reffId`,`merchantId`,`variantId`,`storeId`,`type`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }
        };
        clearQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM pendingPage";
            }
        };
    }

    /**
     * Returns the rowid SQLite reports for the inserted row; the finally runs after the return
     * value is computed, so the write commits before the caller sees the id.
     */
    @Override
    public long insert(final PendingPage page) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertAdapter.insertAndReturnId(page);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every row; when update calls it, this transaction nests inside update's and commits
     * only with it.
     */
    @Override
    public void clearAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearQuery.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearQuery.release(_stmt);
        }
    }

    /**
     * Reads at most one row synchronously and returns null when the table is empty; without ORDER
     * BY, SQL does not fix which row comes back if several are stored.
     */
    @Override
    public PendingPage getCurrent() {
        final String _sql = "SELECT * FROM pendingPage LIMIT 1";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        PendingPage result = null;
        // result stays null unless moveToFirst finds a row.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfReffId = CursorUtil.getColumnIndexOrThrow(_cursor, "reffId");
            final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
            final int _cursorIndexOfVariantId = CursorUtil.getColumnIndexOrThrow(_cursor, "variantId");
            final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            if (_cursor.moveToFirst()) {
                final String _tmpReffId;
                if (_cursor.isNull(_cursorIndexOfReffId)) {
                    _tmpReffId = null;
                } else {
                    _tmpReffId = _cursor.getString(_cursorIndexOfReffId);
                }
                final String _tmpMerchantId;
                if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                    _tmpMerchantId = null;
                } else {
                    _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                }
                final String _tmpVariantId;
                if (_cursor.isNull(_cursorIndexOfVariantId)) {
                    _tmpVariantId = null;
                } else {
                    _tmpVariantId = _cursor.getString(_cursorIndexOfVariantId);
                }
                final String _tmpStoreId;
                if (_cursor.isNull(_cursorIndexOfStoreId)) {
                    _tmpStoreId = null;
                } else {
                    _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                result = new PendingPage(_tmpReffId,_tmpMerchantId,_tmpVariantId,_tmpStoreId,_tmpType);
                // id is not a constructor argument, so it is set after building; it is read as a
                // long with no NULL check.
                result.id = _cursor.getLong(_cursorIndexOfId);
            }
        } finally {
            _cursor.close();
            // The query is released right after the cursor closes, since it is used only once.
            _statement.release();
        }
        return result;
    }

    /** Replaces every stored pending page with the given one. */
    @Override
    public void update(PendingPage pendingPage) {
        // The outer transaction starts first, so assertNotSuspendingTransaction in the helpers
        // runs inside it and their own begin and end calls nest.
        database.beginTransaction();
        try {
            // These null checks throw NullPointerException inside the try, and endTransaction then
            // closes with nothing changed.
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(pendingPage, "invoiceNo");
            // Clearing before inserting keeps a single row; if the insert throws, the transaction
            // is never marked successful, so the cleared rows come back.
            clearAll();
            insertPage(pendingPage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same write as insert but discards the row id; update uses it.
     */
    public void insertPage(PendingPage pendingPage) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(pendingPage);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

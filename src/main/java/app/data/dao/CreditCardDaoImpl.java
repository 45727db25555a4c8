/*
 * Reads and writes CreditCardAccount rows in a Room database through precompiled SQL. It uses one
 * insert adapter, two shared delete statements and a pooled select query built on each call. Each
 * write opens its own transaction, and saveAll wraps a delete by noHp and a bulk insert in an
 * outer transaction so both commit or roll back together. observeByUser hands its query to Room's
 * invalidation tracker, which reruns it whenever the creditcardaccount table changes while the
 * LiveData is observed. Shared statements are acquired, bound, run and released on each call, so
 * every path, including a throwing one, must reach release.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.CreditCardAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps no row data between calls; its only state is the database and the statement objects built
 * once in the constructor.
 */
public final class CreditCardDaoImpl implements CreditCardDao {
    /**
     * The database that every statement and transaction in this class runs against; the adapter
     * and shared statements below are bound to it at construction.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<CreditCardAccount> insertionAdapter;

    /**
     * Used only by deleteByUser, so that method deletes by the ccId column.
     */
    public final SharedSQLiteStatement deleteByCcIdStatement;

    /**
     * Used only by deleteByNoHp, which saveAll calls before inserting.
     */
    public final SharedSQLiteStatement deleteByNoHpStatement;

    public CreditCardDaoImpl(final RoomDatabase database) {
        this.database = database;
        // Binds one CreditCardAccount into the 15 placeholders in the order of the column list, so
        // a new column must go into both the SQL and bind at the same position. OR ABORT makes a
        // constraint conflict throw and undo the statement instead of replacing the stored row.
        this.insertionAdapter = new EntityInsertionAdapter<CreditCardAccount>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `CreditCardAccount` (`id`,`noHp`,`noRekening`,`namaRekening`,`ccId`,`issuerId`,`issuerName`,`userProfileId`,`userProfileName`,`cardName`,`cardNumber`,`expiredDate`,`cvv`,`verifyCode`,`verified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CreditCardAccount value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.noHp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.noHp);
                }
                // Positions 3 and 4 are filled from getters rather than fields; they feed the
                // noRekening and namaRekening columns.
                if (value.getAccountNumber() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccountNumber());
                }
                if (value.getAccountHolderName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getAccountHolderName());
                }
                if (value.ccId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.ccId);
                }
                // issuerId is boxed: null becomes SQL NULL, and any other value is unboxed and
                // bound as a 64-bit integer.
                if (value.issuerId == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, value.issuerId);
                }
                if (value.issuerName == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.issuerName);
                }
                if (value.userProfileId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.userProfileId);
                }
                if (value.userProfileName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.userProfileName);
                }
                if (value.cardName == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.cardName);
                }
                if (value.cardNumber == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.cardNumber);
                }
                if (value.expiredDate == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.expiredDate);
                }
                if (value.cvv == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.cvv);
                }
                if (value.verifyCode == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.verifyCode);
                }
                // The boolean is stored as an integer, true as 1 and false as 0; the reader below
                // treats any nonzero value as true.
                final int _tmp = value.verified ? 1 : 0;
                stmt.bindLong(15, _tmp);
            }
        };
        new AtomicBoolean(false);
        // SharedSQLiteStatement compiles its SQL once and hands the same statement to one caller
        // at a time, so each acquire must be paired with a release.
        this.deleteByCcIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM creditcardaccount WHERE ccId=?";
            }
        };
        this.deleteByNoHpStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM creditcardaccount WHERE noHp=?";
            }
        };
    }

    @Override
    public LiveData<List<CreditCardAccount>> observeByUser(String user) {
        // The argument is matched against noHp, so this returns the accounts stored under that
        // phone value, not those matching ccId or userProfileId.
        final String _sql = "SELECT * FROM creditcardaccount WHERE noHp=?";
        // The query object comes from Room's pool, sized for one argument; it is bound once here
        // and reused on every rerun of the callable below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, user);
        // The tracker watches the creditcardaccount table and reruns call() whenever that table
        // changes while the LiveData has active observers; false means the query is not wrapped in
        // a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"creditcardaccount"}, false, new Callable<List<CreditCardAccount>>() {
            @Override
            public List<CreditCardAccount> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name on each run, and a missing column
                    // throws rather than reading a wrong index, so the column order of SELECT *
                    // does not matter.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
                    final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "noRekening");
                    final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "namaRekening");
                    final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "ccId");
                    final int _cursorIndexOfIssuerId = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerId");
                    final int _cursorIndexOfIssuerName = CursorUtil.getColumnIndexOrThrow(_cursor, "issuerName");
                    final int _cursorIndexOfUserProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileId");
                    final int _cursorIndexOfUserProfileName = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileName");
                    final int _cursorIndexOfCardName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardName");
                    final int _cursorIndexOfCardNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cardNumber");
                    final int _cursorIndexOfExpiredDate = CursorUtil.getColumnIndexOrThrow(_cursor, "expiredDate");
                    final int _cursorIndexOfCvv = CursorUtil.getColumnIndexOrThrow(_cursor, "cvv");
                    final int _cursorIndexOfVerifyCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verifyCode");
                    final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    // Presized from the row count; no matching rows gives an empty list, never
                    // null.
                    final List<CreditCardAccount> _result = new ArrayList<CreditCardAccount>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CreditCardAccount _item;
                        final String _tmpAccountId;
                        if (_cursor.isNull(_cursorIndexOfAccountId)) {
                            _tmpAccountId = null;
                        } else {
                            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
                        }
                        final String _tmpPhoneNumber;
                        if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
                            _tmpPhoneNumber = null;
                        } else {
                            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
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
                        final String _tmpCardId;
                        if (_cursor.isNull(_cursorIndexOfCardId)) {
                            _tmpCardId = null;
                        } else {
                            _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
                        }
                        // Read as Long so a NULL issuerId stays null instead of becoming 0.
                        final Long _tmpIssuerId;
                        if (_cursor.isNull(_cursorIndexOfIssuerId)) {
                            _tmpIssuerId = null;
                        } else {
                            _tmpIssuerId = _cursor.getLong(_cursorIndexOfIssuerId);
                        }
                        final String _tmpIssuerName;
                        if (_cursor.isNull(_cursorIndexOfIssuerName)) {
                            _tmpIssuerName = null;
                        } else {
                            _tmpIssuerName = _cursor.getString(_cursorIndexOfIssuerName);
                        }
                        final String _tmpUserProfileId;
                        if (_cursor.isNull(_cursorIndexOfUserProfileId)) {
                            _tmpUserProfileId = null;
                        } else {
                            _tmpUserProfileId = _cursor.getString(_cursorIndexOfUserProfileId);
                        }
                        final String _tmpUserProfileName;
                        if (_cursor.isNull(_cursorIndexOfUserProfileName)) {
                            _tmpUserProfileName = null;
                        } else {
                            _tmpUserProfileName = _cursor.getString(_cursorIndexOfUserProfileName);
                        }
                        final String _tmpCardName;
                        if (_cursor.isNull(_cursorIndexOfCardName)) {
                            _tmpCardName = null;
                        } else {
                            _tmpCardName = _cursor.getString(_cursorIndexOfCardName);
                        }
                        final String _tmpCardNumber;
                        if (_cursor.isNull(_cursorIndexOfCardNumber)) {
                            _tmpCardNumber = null;
                        } else {
                            _tmpCardNumber = _cursor.getString(_cursorIndexOfCardNumber);
                        }
                        final String _tmpExpiredDate;
                        if (_cursor.isNull(_cursorIndexOfExpiredDate)) {
                            _tmpExpiredDate = null;
                        } else {
                            _tmpExpiredDate = _cursor.getString(_cursorIndexOfExpiredDate);
                        }
                        final String _tmpCvv;
                        if (_cursor.isNull(_cursorIndexOfCvv)) {
                            _tmpCvv = null;
                        } else {
                            _tmpCvv = _cursor.getString(_cursorIndexOfCvv);
                        }
                        final String _tmpVerifyCode;
                        if (_cursor.isNull(_cursorIndexOfVerifyCode)) {
                            _tmpVerifyCode = null;
                        } else {
                            _tmpVerifyCode = _cursor.getString(_cursorIndexOfVerifyCode);
                        }
                        final boolean _tmpVerified;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfVerified);
                        _tmpVerified = _tmp != 0;
                        // Constructor arguments follow the column order of the insert, with the
                        // boolean last.
                        _item = new CreditCardAccount(_tmpAccountId,_tmpPhoneNumber,_tmpAccountNumber,_tmpAccountName,_tmpCardId,_tmpIssuerId,_tmpIssuerName,_tmpUserProfileId,_tmpUserProfileName,_tmpCardName,_tmpCardNumber,_tmpExpiredDate,_tmpCvv,_tmpVerifyCode,_tmpVerified);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws; the
                    // pooled query is not released here because later reruns still need it.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });

    }

    @Override
    public void deleteByUser(String user) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByCcIdStatement.acquire();
        int _argIndex = 1;
        if (user == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, user);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteByCcIdStatement.release(_stmt);
            throw e;
        }
        // Commits the delete; when an outer transaction is already open, as in saveAll, this only
        // closes the nested level and the commit waits for the outer one.
        database.endTransaction();
        // free the shared statement for the next caller
        deleteByCcIdStatement.release(_stmt);
    }

    public void insertAll(List<CreditCardAccount> accounts) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Binds and runs the insert once per element inside this single transaction; a
            // conflict on any element throws, the transaction ends unmarked, and none of this
            // call's rows are kept. An empty list inserts nothing.
            insertionAdapter.insert(accounts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void saveAll(String user, List<CreditCardAccount> accounts) {
        database.beginTransaction();
        try {
            this.deleteByNoHp(user);
            this.insertAll(accounts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every row whose noHp equals the argument; a null argument binds NULL and deletes
     * nothing. When saveAll calls it, the transaction opened here is nested inside saveAll's.
     */
    public void deleteByNoHp(String noHp) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByNoHpStatement.acquire();
        int _argIndex = 1;
        if (noHp == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, noHp);
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteByNoHpStatement.release(_stmt);
            throw e;
        }
        database.endTransaction();
        // free the shared statement for the next caller
        deleteByNoHpStatement.release(_stmt);
    }

}

/*
 * Stores and reads bank accounts through Room. An insertion adapter binds each entity's nine
 * fields to an INSERT on `BankAccount`, and two shared DELETE statements remove rows by bankId or
 * by noHp. A LiveData query reloads every account for one noHp whenever the table changes. SQLite
 * matches table names without regard to case, so `BankAccount` and bankaccount name the same
 * table. savePaymentMethods wraps deleteByNoHp and insertAccounts in one outer transaction so a
 * user's list is swapped as a whole. Each write path reaches assertNotSuspendingTransaction before
 * touching the database.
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

import androidx.lifecycle.LiveData;

import app.model.BankAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;


public final class BankAccountDaoImpl implements BankAccountDao {
    /**
     * Room database that every statement and transaction here runs against; it also supplies the
     * invalidation tracker for the LiveData query.
     */
    public final RoomDatabase database;
    /**
     * Binds one BankAccount into the INSERT created below; insertAccounts hands it a whole list.
     */
    public final EntityInsertionAdapter<BankAccount> insertAdapter;
    /**
     * Reusable DELETE keyed on bankId; acquire hands out a compiled statement that must go back
     * through release after the write.
     */
    public final SharedSQLiteStatement deleteByBankIdQuery;
    public final SharedSQLiteStatement deleteByNoHpQuery;

    public BankAccountDaoImpl(RoomDatabase database) {
        this.database = database;
        // Placeholders are bound in the column order of createQuery, and a null field binds SQL
        // NULL because bindString does not accept null.
        this.insertAdapter = new EntityInsertionAdapter<BankAccount>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, BankAccount value) {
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
                // The getters feed the noRekening and namaRekening columns, positions 3 and 4.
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
                if (value.bankId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bankId);
                }
                if (value.namaBank == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.namaBank);
                }
                // label and alias are stored in the kodeBI and kodeSWIFT columns, the same columns
                // the query reads back into these two fields.
                if (value.label == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.label);
                }
                if (value.alias == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.alias);
                }
                // The Boolean is stored as an integer in the verified column: true becomes 1,
                // false becomes 0, and null stays NULL.
                Integer iValueOf = value.isPrimary == null ? null : Integer.valueOf(value.isPrimary.booleanValue() ? 1 : 0);
                if (iValueOf == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, iValueOf.intValue());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a row that breaks a constraint fail the statement with an
                // exception, undoing that statement's changes.
                return "INSERT OR ABORT INTO `BankAccount` (`id`,`noHp`,`noRekening`,`namaRekening`,`bankId`,`namaBank`,`kodeBI`,`kodeSWIFT`,`verified`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deleteByBankIdQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM bankaccount WHERE bankId=?";
            }
        };
        // Reusable DELETE keyed on noHp, used by deleteByNoHp and so by savePaymentMethods.
        this.deleteByNoHpQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM bankaccount WHERE noHp=?";
            }
        };
    }

    /**
     * Returns a LiveData that runs the SELECT on Room's query executor while observed, and again
     * each time the bankaccount table is invalidated.
     */
    @Override
    public LiveData<List<BankAccount>> getPaymentMethods(String userID) {
        final String _sql = "SELECT * FROM bankaccount WHERE noHp=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // userID is bound once, before any observer exists, so every reload filters on the same
        // noHp value.
        _statement.bindString(1, userID);
        return database.getInvalidationTracker().createLiveData(new String[]{"bankaccount"}, false, new Callable<List<BankAccount>>() {
            // The query stays acquired as long as the callable lives, because each refresh reuses
            // it; it goes back to the pool only when the callable is finalized.
            protected void finalize() {
                _statement.release();
            }
            public List<BankAccount> call() throws Exception {
                // The cursor is opened without cancellation support and is closed in the finally
                // below even when mapping throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up once per run, and a column missing from the
                    // result throws before any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfNoHp = CursorUtil.getColumnIndexOrThrow(_cursor, "noHp");
                    final int _cursorIndexOfNoRekening = CursorUtil.getColumnIndexOrThrow(_cursor, "noRekening");
                    final int _cursorIndexOfNamaRekening = CursorUtil.getColumnIndexOrThrow(_cursor, "namaRekening");
                    final int _cursorIndexOfBankId = CursorUtil.getColumnIndexOrThrow(_cursor, "bankId");
                    final int _cursorIndexOfNamaBank = CursorUtil.getColumnIndexOrThrow(_cursor, "namaBank");
                    final int _cursorIndexOfBIC = CursorUtil.getColumnIndexOrThrow(_cursor, "kodeBI");
                    final int _cursorIndexOfSwift = CursorUtil.getColumnIndexOrThrow(_cursor, "kodeSWIFT");
                    final int _cursorIndexOfPrimary = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
                    // The list is presized from the row count; an empty table yields an empty
                    // list, never null.
                    final List<BankAccount> result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpNoHp;
                        if (_cursor.isNull(_cursorIndexOfNoHp)) {
                            _tmpNoHp = null;
                        } else {
                            _tmpNoHp = _cursor.getString(_cursorIndexOfNoHp);
                        }
                        final String _tmpNoRek;
                        if (_cursor.isNull(_cursorIndexOfNoRekening)) {
                            _tmpNoRek = null;
                        } else {
                            _tmpNoRek = _cursor.getString(_cursorIndexOfNoRekening);
                        }
                        final String _tmpNamaRek;
                        if (_cursor.isNull(_cursorIndexOfNamaRekening)) {
                            _tmpNamaRek = null;
                        } else {
                            _tmpNamaRek = _cursor.getString(_cursorIndexOfNamaRekening);
                        }
                        final String _tmpBankId;
                        if (_cursor.isNull(_cursorIndexOfBankId)) {
                            _tmpBankId = null;
                        } else {
                            _tmpBankId = _cursor.getString(_cursorIndexOfBankId);
                        }
                        final String _tmpBank;
                        if (_cursor.isNull(_cursorIndexOfNamaBank)) {
                            _tmpBank = null;
                        } else {
                            _tmpBank = _cursor.getString(_cursorIndexOfNamaBank);
                        }
                        // The constructor takes the first six columns; the other three are set on
                        // the object afterwards.
                        final BankAccount _item = new BankAccount(_tmpId,_tmpNoHp,_tmpNoRek,_tmpNamaRek,_tmpBankId,_tmpBank);
                        final String _tmpBi;
                        if (_cursor.isNull(_cursorIndexOfBIC)) {
                            _tmpBi = null;
                        } else {
                            _tmpBi = _cursor.getString(_cursorIndexOfBIC);
                        }
                        _item.label = _tmpBi;
                        final String _tmpSwift;
                        if (_cursor.isNull(_cursorIndexOfSwift)) {
                            _tmpSwift = null;
                        } else {
                            _tmpSwift = _cursor.getString(_cursorIndexOfSwift);
                        }
                        _item.alias = _tmpSwift;
                        final Boolean _tmpVerified;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfPrimary)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfPrimary);
                        }
                        if (_tmp == null) {
                            _tmpVerified = null;
                        } else {
                            // Any nonzero stored value reads back as true, so 1 gives true and 0
                            // gives false; NULL stays null.
                            _tmpVerified = _tmp != 0;
                        }
                        _item.isPrimary = _tmpVerified;
                        result.add(_item);
                    }
                    return result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public void deleteByUser(String id) {
        // Throws if called from inside a suspending transaction, before any statement is acquired.
        database.assertNotSuspendingTransaction();
        // Uses the bankId statement, so the argument is compared with the bankId column; a null
        // argument binds NULL, and bankId=NULL matches no row in SQL.
        SupportSQLiteStatement stmt = deleteByBankIdQuery.acquire();
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        // The delete commits only after setTransactionSuccessful; if executeUpdateDelete throws,
        // endTransaction rolls it back.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction so the next call can reuse the shared statement.
            deleteByBankIdQuery.release(stmt);
        }
    }

    @Override
    public void savePaymentMethods(String id, List<BankAccount> accounts) {
        // The helpers' own begin and end calls nest inside this outer transaction, and nothing
        // commits until this level marks success, so a failed insert also restores the deleted
        // rows.
        database.beginTransaction();
        try {
            // These checks throw NullPointerException on a null argument; because they sit inside
            // the try, endTransaction still runs, with nothing changed yet.
            Intrinsics.checkNotNullParameter(this, "this");
            Intrinsics.checkNotNullParameter(id, "noHp");
            Intrinsics.checkNotNullParameter(accounts, "accounts");
            // Deleting before inserting leaves exactly the given list stored for this noHp.
            deleteByNoHp(id);
            insertAccounts(accounts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every account whose noHp equals the argument, with the same acquire, bind,
     * transaction and release order as deleteByUser.
     */
    public void deleteByNoHp(String noHp) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteByNoHpQuery.acquire();
        if (noHp == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, noHp);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByNoHpQuery.release(stmt);
        }
    }

    /**
     * Inserts the whole list in one transaction; under OR ABORT one rejected row throws and the
     * transaction ends without success, so none of the list is kept.
     */
    public void insertAccounts(List<BankAccount> accounts) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(accounts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.BankAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import l.o.c.h_2;

/**
 * Column names differ from field names: noHp holds phoneNumber, noRekening accountNumber,
 * namaRekening accountHolderName, namaBank bankName, kodeBI label, kodeSWIFT alias, and verified
 * isPrimary. Writing and reading must keep this same mapping.
 */
public final class BankAccountDaoImpl implements SavedPaymentMethodDao {
    public final d.x.m_2 database;
    public final d.x.g_2<BankAccount> insertAdapter;
    public final d.x.r_2 deleteByBankIdQuery;
    public final d.x.r_2 deleteByNoHpQuery;

    public BankAccountDaoImpl(d.x.m_2 database) {
        this.database = database;
        this.insertAdapter = new d.x.g_2<BankAccount>(database) {
            @Override
            public void e(d.z.a.f_2 stmt, BankAccount value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.phoneNumber == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.phoneNumber);
                }
                if (value.accountNumber == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.accountNumber);
                }
                if (value.accountHolderName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.accountHolderName);
                }
                if (value.bankId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.bankId);
                }
                if (value.bankName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.bankName);
                }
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
                // A null isPrimary stays NULL, true is stored as 1 and false as 0, so the column
                // keeps three states.
                Integer iValueOf = value.isPrimary == null ? null : Integer.valueOf(value.isPrimary.booleanValue() ? 1 : 0);
                if (iValueOf == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, iValueOf.intValue());
                }
            }

            @Override
            public String c() {
                // The binding order in e must match this column list exactly. Binding index 9 goes
                // to verified.
                return "INSERT OR ABORT INTO `BankAccount` (`id`,`noHp`,`noRekening`,`namaRekening`,`bankId`,`namaBank`,`kodeBI`,`kodeSWIFT`,`verified`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.deleteByBankIdQuery = new d.x.r_2(database) {
            @Override
            public String c() {
                return "DELETE FROM bankaccount WHERE bankId=?";
            }
        };
        this.deleteByNoHpQuery = new d.x.r_2(database) {
            @Override
            public String c() {
                return "DELETE FROM bankaccount WHERE noHp=?";
            }
        };
    }

    @Override
    public LiveData<List<BankAccount>> getPaymentMethods(String userID) {
        final String _sql = "SELECT * FROM bankaccount WHERE noHp=?";
        final d.x.o_2 _statement = d.x.o_2.C(_sql, 1);
        _statement.bindString(1, userID);
        // The statement is bound once here and reused every time call() runs.
        return database.e.b(new String[]{"bankaccount"}, false, new Callable<List<BankAccount>>() {
            // The statement is released only when this callable is garbage-collected, not after
            // each call().
            protected void finalize() {
                _statement.release();
            }
            public List<BankAccount> call() throws Exception {
                final Cursor _cursor = c.a.b.b.a.f0(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = c.a.b.b.a.C(_cursor, "id");
                    final int _cursorIndexOfNoHp = c.a.b.b.a.C(_cursor, "noHp");
                    final int _cursorIndexOfNoRekening = c.a.b.b.a.C(_cursor, "noRekening");
                    final int _cursorIndexOfNamaRekening = c.a.b.b.a.C(_cursor, "namaRekening");
                    final int _cursorIndexOfBankId = c.a.b.b.a.C(_cursor, "bankId");
                    final int _cursorIndexOfNamaBank = c.a.b.b.a.C(_cursor, "namaBank");
                    final int _cursorIndexOfBIC = c.a.b.b.a.C(_cursor, "kodeBI");
                    final int _cursorIndexOfSwift = c.a.b.b.a.C(_cursor, "kodeSWIFT");
                    final int _cursorIndexOfPrimary = c.a.b.b.a.C(_cursor, "verified");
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
                        // The constructor takes six values, so label, alias and isPrimary are set
                        // afterwards.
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
                        // A NULL verified stays null. Any non-zero value reads as true.
                        if (_cursor.isNull(_cursorIndexOfPrimary)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfPrimary);
                        }
                        if (_tmp == null) {
                            _tmpVerified = null;
                        } else {
                            _tmpVerified = _tmp != 0;
                        }
                        _item.isPrimary = _tmpVerified;
                        result.add(_item);
                    }
                    return result;
                } finally {
                    // Only the cursor is closed here. The statement stays open for the next
                    // call().
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Despite its name, this deletes rows whose bankId equals the argument. A null id binds NULL,
     * and bankId=NULL matches no row in SQL.
     */
    @Override
    public void deleteByUser(String id) {
        database.b();
        d.z.a.f_2 stmt = deleteByBankIdQuery.a();
        if (id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, id);
        }
        database.c();
        try {
            stmt.executeUpdateDelete();
            database.l();
        } finally {
            database.d();
            // The statement is handed back after d(), even when the delete throws.
            deleteByBankIdQuery.d(stmt);
        }
    }

    /**
     * Replaces all rows for one noHp with the given list. An empty list only deletes.
     */
    @Override
    public void savePaymentMethods(String id, List<BankAccount> accounts) {
        database.c();
        try {
            h_2.e(this, "this");
            h_2.e(id, "noHp");
            h_2.e(accounts, "accounts");
            // Delete must come before insert, or new accounts with this noHp would be removed too.
            // id here is the noHp value, not an account id.
            deleteByNoHp(id);
            // Each account is stored with its own phoneNumber, even one that differs from id. Such
            // rows are not removed by a later call for id.
            insertAccounts(accounts);
            database.l();
        } finally {
            database.d();
        }
    }

    /**
     * A null noHp binds NULL, which matches no row, so nothing is deleted.
     */
    public void deleteByNoHp(String noHp) {
        database.b();
        d.z.a.f_2 stmt = deleteByNoHpQuery.a();
        if (noHp == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, noHp);
        }
        database.c();
        try {
            stmt.executeUpdateDelete();
            database.l();
        } finally {
            database.d();
            deleteByNoHpQuery.d(stmt);
        }
    }

    public void insertAccounts(List<BankAccount> accounts) {
        database.b();
        database.c();
        try {
            insertAdapter.f(accounts);
            database.l();
        } finally {
            database.d();
        }
    }
}

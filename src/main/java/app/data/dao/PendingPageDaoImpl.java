package app.data.dao;

import android.database.Cursor;

import app.model.PendingPage;

import l.o.c.h_2;

/**
 * Keeps pending pages in the pendingPage table. update leaves only the page it is given.
 */
public final class PendingPageDaoImpl implements BalanceDao {
    public final d.x.m_2 database;
    public final d.x.g_2<PendingPage> insertAdapter;
    public final d.x.r_2 clearQuery;

    public PendingPageDaoImpl(d.x.m_2 database) {
        this.database = database;
        insertAdapter = new d.x.g_2<PendingPage>(database) {
            @Override
            public void e(d.z.a.f_2 statement, PendingPage value) {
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
            public String c() {
                // nullif turns an id of 0 into NULL, so a page that has no id yet is written
                // without one. OR ABORT stops the statement on a constraint conflict.
                return "INSERT OR ABORT INTO `pendingPage` (`reffId`,`merchantId`,`variantId`,`storeId`,`type`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }
        };
        clearQuery = new d.x.r_2(database) {
            @Override
            public String c() {
                return "DELETE FROM pendingPage";
            }
        };
    }

    @Override
    public long insert(final PendingPage page) {
        database.b();
        database.c();
        try {
            long _result = insertAdapter.h(page);
            database.l();
            return _result;
        } finally {
            // Runs in finally, so d() is called even when the insert throws.
            database.d();
        }
    }

    @Override
    public void clearAll() {
        database.b();
        // The statement is taken before c() and handed back only after d(), in the finally block.
        final d.z.a.f_2 _stmt = clearQuery.a();
        database.c();
        try {
            _stmt.executeUpdateDelete();
            database.l();
        } finally {
            database.d();
            clearQuery.d(_stmt);
        }
    }

    @Override
    public PendingPage getCurrent() {
        // Without ORDER BY, which row LIMIT 1 returns is not defined when more than one is stored.
        final String _sql = "SELECT * FROM pendingPage LIMIT 1";
        final  d.x.o_2 _statement = d.x.o_2.C(_sql, 0);
        database.b();
        PendingPage result = null;
        final Cursor _cursor = c.a.b.b.a.f0(database, _statement, false, null);
        try {
            final int _cursorIndexOfReffId = c.a.b.b.a.C(_cursor, "reffId");
            final int _cursorIndexOfMerchantId = c.a.b.b.a.C(_cursor, "merchantId");
            final int _cursorIndexOfVariantId = c.a.b.b.a.C(_cursor, "variantId");
            final int _cursorIndexOfStoreId = c.a.b.b.a.C(_cursor, "storeId");
            final int _cursorIndexOfType = c.a.b.b.a.C(_cursor, "type");
            final int _cursorIndexOfId = c.a.b.b.a.C(_cursor, "id");
            // An empty table leaves result null, so callers must handle a null return.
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
                // The id is set after construction because the constructor does not take it.
                result.id = _cursor.getLong(_cursorIndexOfId);
            }
        } finally {
            // The cursor is closed before the statement is released, and both happen even if
            // reading throws.
            _cursor.close();
            _statement.release();
        }
        return result;
    }

    /** Replaces every stored pending page with the given one. */
    @Override
    public void update(PendingPage pendingPage) {
        // clearAll and insertPage make their own c()/d() calls, which run nested inside this pair.
        // The clear must come first, or the new page would be deleted too.
        database.c();
        try {
            h_2.e(this, "this");
            h_2.e(pendingPage, "invoiceNo");
            clearAll();
            insertPage(pendingPage);
            database.l();
        } finally {
            database.d();
        }
    }

    /**
     * Unlike insert, this discards the adapter's result.
     */
    public void insertPage(PendingPage pendingPage) {
        database.b();
        database.c();
        try {
            insertAdapter.g(pendingPage);
            database.l();
        } finally {
            database.d();
        }
    }
}

/*
 * Keeps beacon readings in the beacons table through Room. An insertion adapter writes one Beacon
 * with INSERT OR REPLACE, and a shared statement empties the table. Two readers return all rows:
 * one as LiveData that re-queries on every change to beacons, and one as a plain list on the
 * calling thread. Both readers pass the columns to the eight-argument Beacon constructor in the
 * order the adapter binds them. Each write runs in its own transaction after
 * assertNotSuspendingTransaction.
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

import app.model.Beacon;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BeaconDaoImpl implements BeaconDao {
    /**
     * Source of the transactions, cursors and invalidation tracker used below.
     */
    public final RoomDatabase database;
    /**
     * Binds a Beacon into the INSERT OR REPLACE statement; insert uses it to get back the row id.
     */
    public final EntityInsertionAdapter<Beacon> insertAdapter;
    /**
     * Shared DELETE with no arguments, acquired for each clear call and released after its
     * transaction.
     */
    public final SharedSQLiteStatement clearQuery;

    public BeaconDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<Beacon>(database) {
            // String fields bind NULL when absent; the five int fields cannot be null and bind
            // directly, with bindLong widening each int.
            @Override
            public void bind(SupportSQLiteStatement stmt, Beacon value) {
                if (value.storeId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.storeId);
                }
                if (value.uuid == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.uuid);
                }
                stmt.bindLong(3, value.major);
                stmt.bindLong(4, value.minor);
                stmt.bindLong(5, value.rssi);
                stmt.bindLong(6, value.battery);
                if (value.mac == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.mac);
                }
                stmt.bindLong(8, value.txPower);
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes any row that conflicts on a unique or primary key and writes
                // the new one, so writing a beacon that is already stored replaces it instead of
                // throwing.
                return "INSERT OR REPLACE INTO `beacons` (`storeId`,`uuid`,`major`,`minor`,`rssi`,`battery`,`mac`,`txPower`) VALUES (?,?,?,?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        this.clearQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM beacons";
            }
        };
    }

    /**
     * The query takes no arguments and is acquired once; Room reruns the callable on its query
     * executor while the LiveData is active and whenever beacons is invalidated.
     */
    @Override
    public LiveData<List<Beacon>> observeAll() {
        RoomSQLiteQuery mgetAll = RoomSQLiteQuery.acquire("SELECT * FROM beacons", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"beacons"}, false, new Callable<List<Beacon>>() {
            // The query is reused by every rerun, so it is released only when the callable itself
            // is finalized.
            protected void finalize() {
                mgetAll.release();
            }
            public List<Beacon> call() throws Exception {
                // The cursor is closed in finally, both on success and when mapping throws.
                Cursor mcursor = DBUtil.query(database, mgetAll, false, null);
                try {
                    int cStoreId = CursorUtil.getColumnIndexOrThrow(mcursor, "storeId");
                    int cUuid = CursorUtil.getColumnIndexOrThrow(mcursor, "uuid");
                    int cMajor = CursorUtil.getColumnIndexOrThrow(mcursor, "major");
                    int cMinor = CursorUtil.getColumnIndexOrThrow(mcursor, "minor");
                    int cRssi = CursorUtil.getColumnIndexOrThrow(mcursor, "rssi");
                    int cBattery = CursorUtil.getColumnIndexOrThrow(mcursor, "battery");
                    int cMac = CursorUtil.getColumnIndexOrThrow(mcursor, "mac");
                    int cTx = CursorUtil.getColumnIndexOrThrow(mcursor, "txPower");
                    // The list is presized from the row count; an empty table gives an empty list.
                    List<Beacon> result = new ArrayList<>(mcursor.getCount());
                    while (mcursor.moveToNext()) {
                        Beacon item_1;
                        String tmpStoreId;
                        if (mcursor.isNull(cStoreId)) {
                            tmpStoreId = null;
                        } else {
                            tmpStoreId = mcursor.getString(cStoreId);
                        }
                        String tmpUuid;
                        if (mcursor.isNull(cUuid)) {
                            tmpUuid = null;
                        } else {
                            tmpUuid = mcursor.getString(cUuid);
                        }
                        int tmpMajor;
                        // The numeric columns are read without the NULL check the string columns
                        // get.
                        tmpMajor = mcursor.getInt(cMajor);
                        int tmpMinor;
                        tmpMinor = mcursor.getInt(cMinor);
                        int tmpRssi;
                        tmpRssi = mcursor.getInt(cRssi);
                        int tmpBatt;
                        tmpBatt = mcursor.getInt(cBattery);
                        String tmpMac;
                        if (mcursor.isNull(cMac)) {
                            tmpMac = null;
                        } else {
                            tmpMac = mcursor.getString(cMac);
                        }
                        int tmpTxPower;
                        tmpTxPower = mcursor.getInt(cTx);
                        // Arguments follow the constructor order storeId, uuid, major, minor,
                        // rssi, battery, mac, txPower.
                        item_1 = new Beacon(tmpStoreId,tmpUuid,tmpMajor,tmpMinor,tmpRssi,tmpBatt,tmpMac,tmpTxPower);
                        result.add(item_1);
                    }
                    return result;
                } finally {
                    mcursor.close();
                }
            }
        });
    }

    /**
     * Returns the rowid SQLite reports for the inserted row; the write commits only once
     * setTransactionSuccessful has been called.
     */
    @Override
    public long insert(final Beacon value) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertAdapter.insertAndReturnId(value);
            database.setTransactionSuccessful();
            // Returning inside try still runs the finally, so endTransaction commits before the id
            // reaches the caller.
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Empties the table in one transaction; the acquired statement goes back to its shared slot
     * after endTransaction.
     */
    @Override
    public void clear() {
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
     * Runs the same SELECT synchronously on the caller's thread and returns a snapshot; unlike
     * observeAll, the query is released right away because nothing reuses it.
     */
    @Override
    public List<Beacon> get() {
        final String _sql = "SELECT * FROM beacons";
        final  RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room checks the calling context before the blocking query runs.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
            final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
            final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
            final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
            final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
            final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
            final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
            final int _cursorIndexOfTxPower = CursorUtil.getColumnIndexOrThrow(_cursor, "txPower");
            final List<Beacon> _result = new ArrayList<Beacon>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Beacon _item;
                final String _tmpStoreId;
                if (_cursor.isNull(_cursorIndexOfStoreId)) {
                    _tmpStoreId = null;
                } else {
                    _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                }
                final String _tmpUuid;
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmpUuid = null;
                } else {
                    _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                }
                final int _tmpMajor;
                _tmpMajor = _cursor.getInt(_cursorIndexOfMajor);
                final int _tmpMinor;
                _tmpMinor = _cursor.getInt(_cursorIndexOfMinor);
                final int _tmpRssi;
                _tmpRssi = _cursor.getInt(_cursorIndexOfRssi);
                final int _tmpBattery;
                _tmpBattery = _cursor.getInt(_cursorIndexOfBattery);
                final String _tmpMac;
                if (_cursor.isNull(_cursorIndexOfMac)) {
                    _tmpMac = null;
                } else {
                    _tmpMac = _cursor.getString(_cursorIndexOfMac);
                }
                final int _tmpTxPower;
                _tmpTxPower = _cursor.getInt(_cursorIndexOfTxPower);
                _item = new Beacon(_tmpStoreId,_tmpUuid,_tmpMajor,_tmpMinor,_tmpRssi,_tmpBattery,_tmpMac,_tmpTxPower);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query goes back to the pool.
            _statement.release();
        }
    }
}

/*
 * Maps CartPos objects to and from rows of the carts_pos SQLite table through Room. Whole-object
 * insert, update and delete run through entity adapters, while targeted deletes and updates keyed
 * by product, table, or date run through shared statements. The constructor only builds these
 * statement holders and stores them in final fields; each write method later binds its arguments,
 * runs the statement inside a transaction on the calling thread and hands the statement back.
 * getAll reads once and returns a list. The four observe methods bind one pooled query and give it
 * to Room's invalidation tracker, and each run maps every cursor row into a new CartPos whose id
 * is set after construction.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.CartPos;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Room data access for the carts_pos table, exposed through the CartPosDao interface. Every
 * write runs in its own transaction on the calling thread. Every observe method returns LiveData
 * that re-queries whenever carts_pos changes.
 */
public final class CartPosDaoImpl implements CartPosDao {
    /**
     * Database every method runs against; all adapters and shared statements below are bound to
     * it, and its invalidation tracker drives the LiveData returned by the observe methods.
     */
    public final RoomDatabase database;

    /**
     * Writes a full CartPos row with INSERT OR REPLACE; only insert uses it.
     */
    public final EntityInsertionAdapter<CartPos> insertionAdapter;

    /**
     * Deletes one row matched by the entity's id alone, so every other field of the passed object
     * is ignored; only delete uses it.
     */
    public final EntityDeletionOrUpdateAdapter<CartPos> deletionAdapter;

    /**
     * Rewrites every column of the row whose id equals the entity's id; only update uses it.
     */
    public final EntityDeletionOrUpdateAdapter<CartPos> updateAdapter;

    /**
     * Reusable DELETE keyed by productId and table, used by markRead.
     */
    public final SharedSQLiteStatement deleteByProductAndTable;

    /**
     * Reusable DELETE with no WHERE clause, used by clearAll to empty the whole table regardless
     * of point, store or user.
     */
    public final SharedSQLiteStatement deleteAll;

    /**
     * Reusable UPDATE of the quantity column for rows matching productId and table, used by
     * updateStatus.
     */
    public final SharedSQLiteStatement updateQuantity;

    /**
     * Reusable UPDATE of the note column for rows matching productId and table, used by
     * updateByKey.
     */
    public final SharedSQLiteStatement updateNote;

    /**
     * Reusable DELETE that keeps only rows whose date equals the bound value, used by
     * deleteByUser.
     */
    public final SharedSQLiteStatement deleteBeforeDate;

    /**
     * Only supplies SQL text and binding logic for each statement; a shared statement compiles its
     * SQL when it is first acquired, so building the DAO does no database work.
     */
    public CartPosDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<CartPos>(__db) {
            @Override
            public String createQuery() {
                // The column `table` is backquoted because TABLE is an SQL keyword. The last
                // placeholder is wrapped in nullif(?, 0): an id of 0 is inserted as NULL so the
                // table's own key rule supplies the value, while any other id is written as given.
                // With OR REPLACE, an existing row that collides on a unique column is removed
                // before this row goes in. Example: id 0 becomes NULL and gets a chosen key; id 7
                // replaces a stored row 7 if a unique constraint on id makes them collide.
                return "INSERT OR REPLACE INTO `carts_pos` (`pointId`,`storeId`,`categoryId`,`productId`,`quantity`,`note`,`price`,`date`,`time`,`table`,`merchantId`,`storeName`,`userName`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CartPos entity) {
                if (entity.pointId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.pointId);
                }
                if (entity.storeId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.storeId);
                }
                // The int fields categoryId, productId and quantity are widened to long by
                // bindLong.
                stmt.bindLong(3, entity.categoryId);
                stmt.bindLong(4, entity.productId);
                stmt.bindLong(5, entity.quantity);
                if (entity.note == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.note);
                }
                // Price is bound as a double, the only real-valued column.
                stmt.bindDouble(7, entity.price);
                if (entity.date == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.date);
                }
                // time is a long and goes in unchanged.
                stmt.bindLong(9, entity.time);
                if (entity.table == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.table);
                }
                if (entity.merchantId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.merchantId);
                }
                if (entity.storeName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.storeName);
                }
                if (entity.userName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.userName);
                }
                // An id of 0 bound here is turned into NULL by the nullif in the INSERT text.
                stmt.bindLong(14, entity.id);
            }
        };
        new AtomicBoolean(false);
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CartPos>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `carts_pos` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CartPos entity) {
                // Only the key is bound, so a CartPos whose id is 0 or not present in the table
                // deletes nothing and raises no error.
                stmt.bindLong(1, entity.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CartPos>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT backs out this statement and raises an exception if a constraint
                // fails. The SET list includes id itself, and the WHERE uses the same id, so the
                // key is written back unchanged.
                return "UPDATE OR ABORT `carts_pos` SET `pointId` = ?,`storeId` = ?,`categoryId` = ?,`productId` = ?,`quantity` = ?,`note` = ?,`price` = ?,`date` = ?,`time` = ?,`table` = ?,`merchantId` = ?,`storeName` = ?,`userName` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final CartPos entity) {
                if (entity.pointId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.pointId);
                }
                if (entity.storeId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.storeId);
                }
                stmt.bindLong(3, entity.categoryId);
                stmt.bindLong(4, entity.productId);
                stmt.bindLong(5, entity.quantity);
                if (entity.note == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, entity.note);
                }
                stmt.bindDouble(7, entity.price);
                if (entity.date == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.date);
                }
                stmt.bindLong(9, entity.time);
                if (entity.table == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, entity.table);
                }
                if (entity.merchantId == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.merchantId);
                }
                if (entity.storeName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.storeName);
                }
                if (entity.userName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.userName);
                }
                // Binding the same id to 14 and 15 keeps the key as it is while selecting the row;
                // if no row has that id the update changes nothing.
                stmt.bindLong(14, entity.id);
                stmt.bindLong(15, entity.id);
            }
        };
        new AtomicBoolean(false);
        this.deleteByProductAndTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with this product in this table, not just one, since neither
                // column is the key.
                final String _query = "DELETE FROM carts_pos WHERE productId=? AND `table`=?";
                return _query;
            }
        };
        this.deleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so each run clears all rows.
                final String _query = "DELETE FROM carts_pos";
                return _query;
            }
        };
        this.updateQuantity = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Gives every row matching both keys the same quantity; zero matches is not an
                // error.
                final String _query = "UPDATE carts_pos SET quantity=? WHERE productId=? AND `table`=?";
                return _query;
            }
        };
        this.updateNote = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same key pair as the quantity update, so a product line in one table shares one
                // note across all its matching rows.
                final String _query = "UPDATE carts_pos SET note=? WHERE productId=? AND `table`=?";
                return _query;
            }
        };
        this.deleteBeforeDate = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Uses !=, so it removes rows whose date is any other value; rows with a NULL date
                // stay, because NULL != x is never true in SQL. Example: bound "B" removes rows
                // dated "A" and "C" and keeps "B" and NULL.
                final String _query = "DELETE FROM carts_pos WHERE date!=?";
                return _query;
            }
        };
    }

    @Override
    public void clearAll() {
        // Room's check that the call is not made inside a suspending transaction; every blocking
        // method in this class starts with it.
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the compiled statement, reusing it when no other caller holds it; the
        // release in the finally below is what makes it reusable again.
        final SupportSQLiteStatement _stmt = deleteAll.acquire();
        database.beginTransaction();
        try {
            // The affected-row count is discarded, so clearing an already empty table is a silent
            // no-op.
            _stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls back; an exception from the delete skips it
            // and leaves the table as it was.
            database.setTransactionSuccessful();
        } finally {
            // Ending the transaction comes first so the commit or rollback happens before the
            // statement is handed back.
            database.endTransaction();
            // Released in finally so the statement returns to the shared holder even when the
            // delete throws.
            deleteAll.release(_stmt);
        }
    }

    /**
     * Returns rows whose pointId equals the argument. No query runs here: the bound query is kept
     * and run by the LiveData on Room's background executor when it gains an active observer, and
     * again after committed writes to carts_pos.
     */
    @Override
    public LiveData<List<CartPos>> observeByUser(final String pointId) {
        final String _sql = "SELECT * FROM carts_pos WHERE pointId=?";
        // Taken from Room's query pool with room for one argument. It lives as long as the
        // returned LiveData and is released in finalize, not after the first run, because each
        // invalidation re-runs it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The argument is bound once here and reused by every later re-query.
        _statement.bindString(_argIndex, pointId);
        // The table array tells the invalidation tracker which writes trigger a re-query; false
        // means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"carts_pos"}, false, new Callable<List<CartPos>>() {
            @Override
            public List<CartPos> call() {
                // false asks DBUtil not to copy the cursor into memory first, and null passes no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Positions are looked up by name on each run, so the mapping does not depend
                    // on the column order that SELECT * returns; a missing column makes
                    // getColumnIndexOrThrow throw.
                    final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfTable = CursorUtil.getColumnIndexOrThrow(_cursor, "table");
                    final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // getCount sizes the list up front; when no row matches, the result is an
                    // empty list, not null.
                    final List<CartPos> _result = new ArrayList<CartPos>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CartPos _item;
                        final String _tmpPointId;
                        // Text columns are checked with isNull first so a SQL NULL becomes a Java
                        // null instead of being read as text.
                        if (_cursor.isNull(_cursorIndexOfPointId)) {
                            _tmpPointId = null;
                        } else {
                            _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
                        }
                        final String _tmpStoreId;
                        if (_cursor.isNull(_cursorIndexOfStoreId)) {
                            _tmpStoreId = null;
                        } else {
                            _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                        }
                        final int _tmpCategoryId;
                        // Integer and real columns are read directly with no null check.
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final int _tmpQuantity;
                        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        final double _tmpPrice;
                        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        final long _tmpTime;
                        // time is read with getLong, matching the bindLong used when writing it.
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final String _tmpTable;
                        if (_cursor.isNull(_cursorIndexOfTable)) {
                            _tmpTable = null;
                        } else {
                            _tmpTable = _cursor.getString(_cursorIndexOfTable);
                        }
                        final String _tmpMerchantId;
                        if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                            _tmpMerchantId = null;
                        } else {
                            _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                        }
                        final String _tmpStoreName;
                        if (_cursor.isNull(_cursorIndexOfStoreName)) {
                            _tmpStoreName = null;
                        } else {
                            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        // The constructor takes thirteen values in this order and id is not among
                        // them, so the order must match CartPos's constructor exactly.
                        _item = new CartPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice,_tmpDate,_tmpTime,_tmpTable,_tmpMerchantId,_tmpStoreName,_tmpUserName);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // Setting id after construction gives the object its stored key, which
                        // update and delete need to find the row again.
                        _item.id = _tmpId;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed on every path, including when a column lookup or mapping throws, so
                    // each re-query leaves no open cursor.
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
    public LiveData<List<CartPos>> observeUnread(final String userName) {
        final String _sql = "SELECT * FROM carts_pos WHERE userName=? ORDER BY `table` ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // One placeholder, bound once and kept for every re-query.
        _statement.bindString(_argIndex, userName);
        // Only writes to carts_pos trigger a new list; changes to other tables do not re-run this
        // query.
        return database.getInvalidationTracker().createLiveData(new String[]{"carts_pos"}, false, new Callable<List<CartPos>>() {
            @Override
            public List<CartPos> call() {
                // Each invalidation re-runs the same bound query on the background executor; the
                // LiveData then posts the fresh list, replacing the previous one.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfTable = CursorUtil.getColumnIndexOrThrow(_cursor, "table");
                    final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The list keeps the ORDER BY order because rows are appended as the cursor
                    // moves forward.
                    final List<CartPos> _result = new ArrayList<CartPos>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CartPos _item;
                        final String _tmpPointId;
                        if (_cursor.isNull(_cursorIndexOfPointId)) {
                            _tmpPointId = null;
                        } else {
                            _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
                        }
                        final String _tmpStoreId;
                        if (_cursor.isNull(_cursorIndexOfStoreId)) {
                            _tmpStoreId = null;
                        } else {
                            _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                        }
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final int _tmpQuantity;
                        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        final double _tmpPrice;
                        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final String _tmpTable;
                        if (_cursor.isNull(_cursorIndexOfTable)) {
                            _tmpTable = null;
                        } else {
                            _tmpTable = _cursor.getString(_cursorIndexOfTable);
                        }
                        final String _tmpMerchantId;
                        if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                            _tmpMerchantId = null;
                        } else {
                            _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                        }
                        final String _tmpStoreName;
                        if (_cursor.isNull(_cursorIndexOfStoreName)) {
                            _tmpStoreName = null;
                        } else {
                            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        // Same thirteen-argument construction as the other queries; all five row
                        // mappings in this class must change together with CartPos.
                        _item = new CartPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice,_tmpDate,_tmpTime,_tmpTable,_tmpMerchantId,_tmpStoreName,_tmpUserName);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // The id read here is the stored key, including one chosen by the database
                        // when the insert bound 0.
                        _item.id = _tmpId;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed whether or not mapping succeeds.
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
    public void markRead(final String productId, final String table) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByProductAndTable.acquire();
        int _argIndex = 1;
        // productId arrives as a String and is bound as text here, while updateStatus and
        // updateByKey bind it as a number.
        _stmt.bindString(_argIndex, productId);
        _argIndex = 2;
        _stmt.bindString(_argIndex, table);
        // Arguments are bound before the transaction opens, and the statement runs inside it.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Handed back after the transaction closes, on success or failure.
            deleteByProductAndTable.release(_stmt);
        }
    }

    @Override
    public void deleteByUser(final String date) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteBeforeDate.acquire();
        int _argIndex = 1;
        // Bound as the single placeholder of the != condition.
        _stmt.bindString(_argIndex, date);
        database.beginTransaction();
        try {
            // The number of deleted rows is discarded.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteBeforeDate.release(_stmt);
        }
    }

    @Override
    public void updateStatus(final int quantity, final int productId, final String table) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateQuantity.acquire();
        int _argIndex = 1;
        // Arguments follow the placeholder order of the SQL: quantity, then productId, then table;
        // the ints are widened to long.
        _stmt.bindLong(_argIndex, quantity);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, productId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, table);
        database.beginTransaction();
        try {
            // The update runs inside its own transaction, so a failure rolls back any partial
            // change.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Returned to the shared holder so later calls reuse the compiled UPDATE.
            updateQuantity.release(_stmt);
        }
    }

    @Override
    public long insert(final CartPos notifications) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId acquires the insert statement, binds the entity, executes and
            // releases it, all inside the open transaction.
            final long _result = insertionAdapter.insertAndReturnId(notifications);
            // Committed only after the id is obtained; if the insert throws, endTransaction rolls
            // back and no id is returned.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final CartPos notifications) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the entity through the update adapter and runs the UPDATE OR ABORT; a
            // constraint failure surfaces here as an exception.
            updateAdapter.handle(notifications);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<CartPos>> observeByType(final String storeId) {
        final String _sql = "SELECT * FROM carts_pos WHERE storeId=?";
        // Pooled query with one argument, kept alive until finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindString(_argIndex, storeId);
        // Re-runs whenever carts_pos is written, even when the write touches a different store's
        // rows, since tracking is per table.
        return database.getInvalidationTracker().createLiveData(new String[]{"carts_pos"}, false, new Callable<List<CartPos>>() {
            @Override
            public List<CartPos> call() {
                // Runs on each invalidation against the same bound statement.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfTable = CursorUtil.getColumnIndexOrThrow(_cursor, "table");
                    final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // An empty result gives an empty list.
                    final List<CartPos> _result = new ArrayList<CartPos>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CartPos _item;
                        final String _tmpPointId;
                        if (_cursor.isNull(_cursorIndexOfPointId)) {
                            _tmpPointId = null;
                        } else {
                            _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
                        }
                        final String _tmpStoreId;
                        if (_cursor.isNull(_cursorIndexOfStoreId)) {
                            _tmpStoreId = null;
                        } else {
                            _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                        }
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final int _tmpQuantity;
                        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        final double _tmpPrice;
                        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final String _tmpTable;
                        if (_cursor.isNull(_cursorIndexOfTable)) {
                            _tmpTable = null;
                        } else {
                            _tmpTable = _cursor.getString(_cursorIndexOfTable);
                        }
                        final String _tmpMerchantId;
                        if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                            _tmpMerchantId = null;
                        } else {
                            _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                        }
                        final String _tmpStoreName;
                        if (_cursor.isNull(_cursorIndexOfStoreName)) {
                            _tmpStoreName = null;
                        } else {
                            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        // Maps the thirteen columns the constructor takes; id follows.
                        _item = new CartPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice,_tmpDate,_tmpTime,_tmpTable,_tmpMerchantId,_tmpStoreName,_tmpUserName);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // Without this step the object would keep whatever id CartPos sets by
                        // default, and a later delete or update would target the wrong row.
                        _item.id = _tmpId;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Cursor closed on every path.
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
    public void delete(final CartPos model) {
        this.database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds only the id through the deletion adapter and executes the DELETE.
            deletionAdapter.handle(model);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateByKey(final String note, final int productId, final String table) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateNote.acquire();
        int _argIndex = 1;
        // The note is the first placeholder, ahead of the two keys in the WHERE clause.
        _stmt.bindString(_argIndex, note);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, productId);
        _argIndex = 3;
        _stmt.bindString(_argIndex, table);
        database.beginTransaction();
        try {
            // Rows with no match are left alone; nothing is inserted.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after the transaction ends so the compiled UPDATE can be reused.
            updateNote.release(_stmt);
        }
    }

    @Override
    public List<CartPos> getAll() {
        final String _sql = "SELECT * FROM carts_pos ORDER by id DESC";
        // Zero arguments. This query runs once, so it is released in the finally below instead of
        // in a finalize hook.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before any database access so a call from inside a suspending transaction fails
        // before a cursor opens.
        this.database.assertNotSuspendingTransaction();
        // Runs immediately on the caller's thread.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
            final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
            final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
            final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
            final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfTable = CursorUtil.getColumnIndexOrThrow(_cursor, "table");
            final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
            final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            // An empty table gives an empty list.
            final List<CartPos> _result = new ArrayList<CartPos>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CartPos _item;
                final String _tmpPointId;
                if (_cursor.isNull(_cursorIndexOfPointId)) {
                    _tmpPointId = null;
                } else {
                    _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
                }
                final String _tmpStoreId;
                if (_cursor.isNull(_cursorIndexOfStoreId)) {
                    _tmpStoreId = null;
                } else {
                    _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                }
                final int _tmpCategoryId;
                _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                final int _tmpProductId;
                _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                final int _tmpQuantity;
                _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                final String _tmpNote;
                if (_cursor.isNull(_cursorIndexOfNote)) {
                    _tmpNote = null;
                } else {
                    _tmpNote = _cursor.getString(_cursorIndexOfNote);
                }
                final double _tmpPrice;
                _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                final String _tmpDate;
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null;
                } else {
                    _tmpDate = _cursor.getString(_cursorIndexOfDate);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpTable;
                if (_cursor.isNull(_cursorIndexOfTable)) {
                    _tmpTable = null;
                } else {
                    _tmpTable = _cursor.getString(_cursorIndexOfTable);
                }
                final String _tmpMerchantId;
                if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                    _tmpMerchantId = null;
                } else {
                    _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                }
                final String _tmpStoreName;
                if (_cursor.isNull(_cursorIndexOfStoreName)) {
                    _tmpStoreName = null;
                } else {
                    _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                }
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                // Same field order as the other mappings, with id assigned afterwards.
                _item = new CartPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice,_tmpDate,_tmpTime,_tmpTable,_tmpMerchantId,_tmpStoreName,_tmpUserName);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.id = _tmpId;
                _result.add(_item);
            }
            // The list is a snapshot; later writes do not change it.
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool.
            _cursor.close();
            // Returning the query to Room's pool is safe here because nothing else holds it after
            // this single run.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<CartPos>> observeFiltered(final String categoryId, final String pointId, final String storeId) {
        final String _sql = "SELECT * FROM carts_pos WHERE categoryId=? AND pointId=? AND storeId=?";
        // Three placeholders, bound in the order of the WHERE clause: categoryId, pointId,
        // storeId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindString(_argIndex, categoryId);
        _argIndex = 2;
        _statement.bindString(_argIndex, pointId);
        _argIndex = 3;
        _statement.bindString(_argIndex, storeId);
        // Any write to carts_pos re-runs the three-way filter, including writes to rows outside
        // it.
        return database.getInvalidationTracker().createLiveData(new String[]{"carts_pos"}, false, new Callable<List<CartPos>>() {
            @Override
            public List<CartPos> call() {
                // The same three bound values are reused on every re-run.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
                    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
                    final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "quantity");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfTable = CursorUtil.getColumnIndexOrThrow(_cursor, "table");
                    final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
                    final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // The initial capacity comes from the matched row count.
                    final List<CartPos> _result = new ArrayList<CartPos>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CartPos _item;
                        final String _tmpPointId;
                        if (_cursor.isNull(_cursorIndexOfPointId)) {
                            _tmpPointId = null;
                        } else {
                            _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
                        }
                        final String _tmpStoreId;
                        if (_cursor.isNull(_cursorIndexOfStoreId)) {
                            _tmpStoreId = null;
                        } else {
                            _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                        }
                        final int _tmpCategoryId;
                        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        final int _tmpProductId;
                        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
                        final int _tmpQuantity;
                        _tmpQuantity = _cursor.getInt(_cursorIndexOfQuantity);
                        final String _tmpNote;
                        if (_cursor.isNull(_cursorIndexOfNote)) {
                            _tmpNote = null;
                        } else {
                            _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        }
                        final double _tmpPrice;
                        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        final long _tmpTime;
                        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                        final String _tmpTable;
                        if (_cursor.isNull(_cursorIndexOfTable)) {
                            _tmpTable = null;
                        } else {
                            _tmpTable = _cursor.getString(_cursorIndexOfTable);
                        }
                        final String _tmpMerchantId;
                        if (_cursor.isNull(_cursorIndexOfMerchantId)) {
                            _tmpMerchantId = null;
                        } else {
                            _tmpMerchantId = _cursor.getString(_cursorIndexOfMerchantId);
                        }
                        final String _tmpStoreName;
                        if (_cursor.isNull(_cursorIndexOfStoreName)) {
                            _tmpStoreName = null;
                        } else {
                            _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                        }
                        final String _tmpUserName;
                        if (_cursor.isNull(_cursorIndexOfUserName)) {
                            _tmpUserName = null;
                        } else {
                            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        }
                        // Thirteen constructor arguments; id comes next from its own column.
                        _item = new CartPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpQuantity,_tmpNote,_tmpPrice,_tmpDate,_tmpTime,_tmpTable,_tmpMerchantId,_tmpStoreName,_tmpUserName);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        // Stores the row's key so the object can be passed to update or delete.
                        _item.id = _tmpId;
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed on every path so repeated re-queries do not leak cursors.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}

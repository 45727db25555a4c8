/*
 * Stores and reads point-of-sale categories and catalog products in two tables, category_pos and
 * product_pos, through the Room database passed to the constructor. Writes go through insertion
 * adapters or shared delete statements, and each write runs in its own transaction. Reads either
 * run once on the calling thread, or return LiveData that reruns its query whenever the
 * invalidation tracker reports a change to the queried table. Every insert uses INSERT OR REPLACE,
 * so an entity whose key already exists replaces the stored row instead of failing.
 */
package app.data.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.CatalogProductPos;
import app.model.CategoryPos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class PosDaoImpl implements PosDao {
  /**
   * Shared by every adapter, statement and query below; all transactions and invalidation tracking
   * go through it.
   */
  public final RoomDatabase database;

  /**
   * Writes one CategoryPos per call; the adapter compiles its query once and reuses it.
   */
  public final EntityInsertionAdapter<CategoryPos> categoryInsertAdapter;

  /**
   * Writes one CatalogProductPos per call through the product_pos insert query.
   */
  public final EntityInsertionAdapter<CatalogProductPos> productInsertAdapter;

  /**
   * Holds one precompiled statement that is handed out by acquire and must be given back with
   * release after each use.
   */
  public final SharedSQLiteStatement deleteCategoriesStatement;

  public final SharedSQLiteStatement deleteProductsStatement;

  public PosDaoImpl(final RoomDatabase database) {
    this.database = database;
    // Binds the four category columns in query order: slot 1 categoryId, slot 2 categoryName, slot
    // 3 name and slot 4 the entity's updatedAt, which lands in the id column.
    this.categoryInsertAdapter = new EntityInsertionAdapter(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final CategoryPos entity = (CategoryPos) item;
        statement.bindLong(1, entity.categoryId);
        // Null strings must be bound with bindNull, because bindString does not accept null.
        if (entity.categoryName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.categoryName);
        }
        if (entity.name == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.name);
        }
        // updatedAt is written into id, and observeAll and getById copy id back into updatedAt, so
        // the value makes a round trip through that column; a 0 here is turned into NULL by the
        // query.
        statement.bindLong(4, entity.updatedAt);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category_pos` (`categoryId`,`categoryName`,`name`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }
    };
    // Binds eleven product columns in the order of the insert query; reordering either side shifts
    // every later value into the wrong column.
    this.productInsertAdapter = new EntityInsertionAdapter(database) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final CatalogProductPos entity = (CatalogProductPos) item;
        if (entity.pointId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.pointId);
        }
        if (entity.storeId == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.storeId);
        }
        statement.bindLong(3, entity.categoryId);
        statement.bindLong(4, entity.productId);
        if (entity.name == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.name);
        }
        // sellingPrice is bound as a REAL, while unlimited below is bound as an integer.
        statement.bindDouble(6, entity.sellingPrice);
        if (entity.description == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.description);
        }
        statement.bindLong(8, entity.unlimited);
        // stock is nullable, so a missing stock count stays NULL rather than becoming 0.
        if (entity.stock == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.stock);
        }
        if (entity.image == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.image);
        }
        // rowId fills the id slot. For example, a new product with rowId 0 is sent with id NULL,
        // while rowId 7 is sent as 7 and, under REPLACE, takes the place of any row already
        // holding a conflicting key.
        statement.bindLong(11, entity.rowId);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `product_pos` (`pointId`,`storeId`,`categoryId`,`productId`,`name`,`sellingPrice`,`description`,`unlimited`,`stock`,`image`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }
    };
    // Clears the whole category table, because the statement has no WHERE clause.
    this.deleteCategoriesStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_pos";
        return _query;
      }
    };
    // Clears the whole product table and leaves categories alone.
    this.deleteProductsStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM product_pos";
        return _query;
      }
    };
  }

  /**
   * Despite its name, this inserts or replaces one category inside a transaction.
   * setTransactionSuccessful is reached only if the insert returns normally, so an exception makes
   * endTransaction roll the write back.
   */
  @Override
  public void update(final CategoryPos category) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      categoryInsertAdapter.insert(category);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts or replaces one product, with the same commit-or-roll-back pattern as update.
   */
  @Override
  public void insert(final CatalogProductPos product) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      productInsertAdapter.insert(product);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes only categories; clearAll clears products separately. The statement is acquired before
   * the transaction begins and released after it ends, on both the normal and the failing path.
   */
  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteCategoriesStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } catch (Throwable _error) {
      database.endTransaction();
      deleteCategoriesStatement.release(_stmt);
      throw _error;
    }
    // Reached only after setTransactionSuccessful, so ending the transaction here commits the
    // delete.
    database.endTransaction();
    // Mark the shared statement as free again
    deleteCategoriesStatement.release(_stmt);
  }

  /**
   * Removes every product row but no categories, using the same acquire, transaction and release
   * order as deleteAll.
   */
  @Override
  public void clearAll() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteProductsStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } catch (Throwable _error) {
      database.endTransaction();
      deleteProductsStatement.release(_stmt);
      throw _error;
    }
    database.endTransaction();
    // Mark the shared statement as free again
    deleteProductsStatement.release(_stmt);
  }

  /**
   * Returns LiveData of all categories. The query is acquired once here, and the callable reruns
   * it each time category_pos changes. An empty table yields an empty list, not null.
   */
  @Override
  public LiveData<List<CategoryPos>> observeAll() {
    final String _sql = "SELECT * FROM category_pos";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag means the query is not run inside a transaction; the table array lists what
    // the invalidation tracker watches.
    return database.getInvalidationTracker().createLiveData(new String[]{"category_pos"}, false, new Callable<List<CategoryPos>>() {
      @Override
      public List<CategoryPos> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws.
          final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _columnIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sizing the list to the row count up front avoids growing it inside the loop.
          final List<CategoryPos> _result = new ArrayList<CategoryPos>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CategoryPos _item;
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId);
            final String _tmpCategoryName;
            if (_cursor.isNull(_columnIndexOfCategoryName)) {
              _tmpCategoryName = null;
            } else {
              _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName);
            }
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            // The id column is copied into updatedAt, the reverse of the insert adapter binding
            // updatedAt to id.
            _item = new CategoryPos(_tmpCategoryId,_tmpCategoryName,_tmpName);
            _item.updatedAt = _cursor.getLong(_columnIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if mapping a row throws.
          _cursor.close();
        }
      }

      // The query object is reused on every rerun, so it is released only when the callable itself
      // is finalized, not after each call.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a live list of the products whose categoryId equals the argument. The argument is
   * bound once, so every rerun filters by the same category; no matches give an empty list.
   */
  @Override
  public LiveData<List<CatalogProductPos>> observeByCategory(final int categoryId) {
    final String _sql = "SELECT * FROM product_pos WHERE categoryId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite parameters are numbered from 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    return database.getInvalidationTracker().createLiveData(new String[]{"product_pos"}, false, new Callable<List<CatalogProductPos>>() {
      @Override
      public List<CatalogProductPos> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _columnIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
          final int _columnIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _columnIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _columnIndexOfSellingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sellingPrice");
          final int _columnIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _columnIndexOfUnlimited = CursorUtil.getColumnIndexOrThrow(_cursor, "unlimited");
          final int _columnIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
          final int _columnIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<CatalogProductPos> _result = new ArrayList<CatalogProductPos>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CatalogProductPos _item;
            final String _tmpPointId;
            if (_cursor.isNull(_columnIndexOfPointId)) {
              _tmpPointId = null;
            } else {
              _tmpPointId = _cursor.getString(_columnIndexOfPointId);
            }
            final String _tmpStoreId;
            if (_cursor.isNull(_columnIndexOfStoreId)) {
              _tmpStoreId = null;
            } else {
              _tmpStoreId = _cursor.getString(_columnIndexOfStoreId);
            }
            final int _tmpCategoryId;
            _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId);
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_columnIndexOfProductId);
            final String _tmpName;
            if (_cursor.isNull(_columnIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_columnIndexOfName);
            }
            final double _tmpSellingPrice;
            _tmpSellingPrice = _cursor.getDouble(_columnIndexOfSellingPrice);
            final String _tmpDescription;
            if (_cursor.isNull(_columnIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_columnIndexOfDescription);
            }
            final int _tmpUnlimited;
            _tmpUnlimited = _cursor.getInt(_columnIndexOfUnlimited);
            final Integer _tmpStock;
            // A NULL stock stays null instead of reading as 0 through getInt.
            if (_cursor.isNull(_columnIndexOfStock)) {
              _tmpStock = null;
            } else {
              _tmpStock = Integer.valueOf(_cursor.getInt(_columnIndexOfStock));
            }
            final String _tmpImage;
            if (_cursor.isNull(_columnIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_columnIndexOfImage);
            }
            _item = new CatalogProductPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpName,_tmpSellingPrice,_tmpDescription,_tmpUnlimited,_tmpStock,_tmpImage);
            // id is read with getInt into rowId, mirroring the adapter, which writes rowId into
            // id.
            _item.rowId = _cursor.getInt(_columnIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a one-shot blocking lookup on the calling thread. If several rows share the categoryId,
   * only the first returned row is mapped; if none matches, the method returns null.
   */
  @Override
  public CategoryPos getById(final int categoryId) {
    final String _sql = "SELECT * FROM category_pos WHERE categoryId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _columnIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final CategoryPos _result;
      // moveToFirst returns false on an empty result, which is how the null case arises.
      if (_cursor.moveToFirst()) {
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId);
        final String _tmpCategoryName;
        if (_cursor.isNull(_columnIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_columnIndexOfCategoryName);
        }
        final String _tmpName;
        if (_cursor.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_columnIndexOfName);
        }
        _result = new CategoryPos(_tmpCategoryId,_tmpCategoryName,_tmpName);
        _result.updatedAt = _cursor.getLong(_columnIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the LiveData queries, this query is used only once, so it is released right after
      // the cursor closes.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a blocking lookup of one product by productId, with the same first-row-or-null rule as
   * getById; the cursor and the query are both released in finally.
   */
  @Override
  public CatalogProductPos getItem(final int productId) {
    final String _sql = "SELECT * FROM product_pos WHERE productId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _columnIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
      final int _columnIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
      final int _columnIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _columnIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _columnIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _columnIndexOfSellingPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sellingPrice");
      final int _columnIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _columnIndexOfUnlimited = CursorUtil.getColumnIndexOrThrow(_cursor, "unlimited");
      final int _columnIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _columnIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final CatalogProductPos _result;
      if (_cursor.moveToFirst()) {
        final String _tmpPointId;
        if (_cursor.isNull(_columnIndexOfPointId)) {
          _tmpPointId = null;
        } else {
          _tmpPointId = _cursor.getString(_columnIndexOfPointId);
        }
        final String _tmpStoreId;
        if (_cursor.isNull(_columnIndexOfStoreId)) {
          _tmpStoreId = null;
        } else {
          _tmpStoreId = _cursor.getString(_columnIndexOfStoreId);
        }
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_columnIndexOfCategoryId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_columnIndexOfProductId);
        final String _tmpName;
        if (_cursor.isNull(_columnIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_columnIndexOfName);
        }
        final double _tmpSellingPrice;
        _tmpSellingPrice = _cursor.getDouble(_columnIndexOfSellingPrice);
        final String _tmpDescription;
        if (_cursor.isNull(_columnIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_columnIndexOfDescription);
        }
        final int _tmpUnlimited;
        _tmpUnlimited = _cursor.getInt(_columnIndexOfUnlimited);
        final Integer _tmpStock;
        if (_cursor.isNull(_columnIndexOfStock)) {
          _tmpStock = null;
        } else {
          _tmpStock = Integer.valueOf(_cursor.getInt(_columnIndexOfStock));
        }
        final String _tmpImage;
        if (_cursor.isNull(_columnIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_columnIndexOfImage);
        }
        _result = new CatalogProductPos(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpName,_tmpSellingPrice,_tmpDescription,_tmpUnlimited,_tmpStock,_tmpImage);
        // rowId comes from the id column, not from productId.
        _result.rowId = _cursor.getInt(_columnIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

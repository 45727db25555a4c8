/*
 * Stores and reads a shop's catalogue and order data in SQLite through Room, mapping seven entity
 * types onto their tables. Each write method runs one prepared INSERT OR REPLACE inside its own
 * transaction. Three methods each empty a whole table with a reusable DELETE statement, and four
 * read methods turn cursor rows back into objects. Everything runs against the one RoomDatabase
 * held in __db, and the constructor builds every adapter and statement up front, so an instance
 * needs no further setup. The write and delete methods and getById first assert they are not
 * inside a suspending transaction, while the three observe methods return LiveData that reruns its
 * query whenever the watched table changes.
 */
package app.data.dao;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.model.Catalog;
import app.model.CatalogCategory;
import app.model.CatalogProduct;
import app.model.OrderDetail;
import app.model.StorePoint;
import app.model.SubOrder;
import app.model.SubOrderItem;

/**
 * This is the Room data-access implementation behind CatalogDao. It writes catalogues, categories,
 * products, sub-orders, their items, order details and store points, and reads catalogues,
 * categories and products. The method names do not match the entity each one handles, so check the
 * parameter type.
 */
public final class CatalogDaoImpl implements CatalogDao {
  /**
   * The database that every adapter, shared statement and query below is bound to in the
   * constructor, so one instance always works against exactly one database.
   */
  public final RoomDatabase __db;

  /**
   * Each insertion adapter pairs a fixed INSERT statement with a bind method that copies one
   * entity's fields into its placeholders; the statement is prepared by Room and reused across
   * calls.
   */
  public final EntityInsertionAdapter<Catalog> __insertionAdapterOfCatalog;

  public final EntityInsertionAdapter<SubOrder> __insertionAdapterOfSubOrder;

  public final EntityInsertionAdapter<SubOrderItem> __insertionAdapterOfSubOrderItem;

  public final EntityInsertionAdapter<CatalogCategory> __insertionAdapterOfCatalogCategory;

  public final EntityInsertionAdapter<CatalogProduct> __insertionAdapterOfCatalogProduct;

  public final EntityInsertionAdapter<OrderDetail> __insertionAdapterOfOrderDetail;

  public final EntityInsertionAdapter<StorePoint> __insertionAdapterOfStorePoint;

  /**
   * Each shared DELETE statement is handed out by acquire() and must come back through release(),
   * so the same prepared statement is reused on every call of its clear method.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteSubOrder;

  public final SharedSQLiteStatement __preparedStmtOfDeleteSubOrderItem;

  public final SharedSQLiteStatement __preparedStmtOfDeleteOrderDetail;

  /**
   * Only creates the adapter and statement objects; the SQL each one uses comes from its
   * createQuery method.
   */
  public CatalogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCatalog = new EntityInsertionAdapter<Catalog>(__db) {
      @Override
      public String createQuery() {
        // Columns in this list must stay in the same order as the bind indexes below, 1 through
        // 11. The id placeholder is wrapped in nullif(?, 0): an id of 0 becomes NULL, which lets
        // SQLite assign a new key when id is the integer primary key, while a nonzero id makes OR
        // REPLACE overwrite the row that has that id. Example: a Catalog with id 0 adds a fresh
        // row; one with id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `catalogues` (`updatedTime`,`merchantId`,`storeName`,`storeAddress`,`storeLogo`,`storeBanner`,`storePhone`,`qr`,`storeId`,`pointId`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Catalog value) {
        // bindString needs a non-null value, so each nullable text field binds SQL NULL explicitly
        // instead.
        if (value.updatedTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.updatedTime);
        }
        // Bound with no null check, so the merchantId column always receives a number.
        stmt.bindLong(2, value.merchantId);
        if (value.storeName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.storeName);
        }
        if (value.storeAddress == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.storeAddress);
        }
        if (value.storeLogo == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.storeLogo);
        }
        if (value.storeBanner == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.storeBanner);
        }
        if (value.storePhone == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.storePhone);
        }
        if (value.qr == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.qr);
        }
        stmt.bindLong(9, value.storeId);
        if (value.pointId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.pointId);
        }
        // Passing the object's own id lets the nullif above choose between generating a key (id 0)
        // and replacing an existing row (nonzero id).
        stmt.bindLong(11, value.id);
      }
    };
    this.__insertionAdapterOfSubOrder = new EntityInsertionAdapter<SubOrder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `sub_order` (`subOrderId`,`orderId`,`state`,`totalAmount`,`amountBeforeDiscount`,`discount`,`number`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubOrder value) {
        stmt.bindLong(1, value.subOrderId);
        stmt.bindLong(2, value.orderId);
        stmt.bindLong(3, value.state);
        // Money amounts are bound with bindDouble, so they are stored as REAL values.
        stmt.bindDouble(4, value.totalAmount);
        stmt.bindDouble(5, value.amountBeforeDiscount);
        stmt.bindDouble(6, value.discount);
        stmt.bindLong(7, value.number);
        // The id slot is bound to the constant 0 rather than to value.id, so nullif always yields
        // NULL and every insert gets a newly generated key. OR REPLACE can then remove an existing
        // row only if some other unique constraint on sub_order clashes, and insertProfile returns
        // a new row id each time.
        stmt.bindLong(8, 0);
      }
    };
    this.__insertionAdapterOfSubOrderItem = new EntityInsertionAdapter<SubOrderItem>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders, with the nullif-wrapped id last; the bind indexes below follow
        // this column order.
        return "INSERT OR REPLACE INTO `sub_order_item` (`itemId`,`subOrderId`,`productId`,`productName`,`priceBeforeDiscount`,`price`,`quantity`,`itemState`,`notes`,`approvedQuantity`,`rejectedQuantity`,`status`,`description`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubOrderItem value) {
        if (value.itemId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.itemId);
        }
        stmt.bindLong(2, value.subOrderId);
        stmt.bindLong(3, value.productId);
        if (value.productName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.productName);
        }
        stmt.bindDouble(5, value.priceBeforeDiscount);
        stmt.bindDouble(6, value.price);
        stmt.bindLong(7, value.quantity);
        stmt.bindLong(8, value.itemState);
        if (value.notes == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.notes);
        }
        stmt.bindLong(10, value.approvedQuantity);
        stmt.bindLong(11, value.rejectedQuantity);
        stmt.bindLong(12, value.status);
        if (value.description == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.description);
        }
        // Same constant-0 id as sub_order, so each SubOrderItem write gets a fresh key whatever id
        // the object carries.
        stmt.bindLong(14, 0);
      }
    };
    this.__insertionAdapterOfCatalogCategory = new EntityInsertionAdapter<CatalogCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `catalog_categories` (`catalogId`,`categoryId`,`label`,`orderNo`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogCategory value) {
        stmt.bindLong(1, value.catalogId);
        stmt.bindLong(2, value.categoryId);
        if (value.label == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.label);
        }
        // orderNo is a nullable number: null binds NULL, otherwise its value is bound as a long.
        if (value.orderNo == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.orderNo);
        }
        // CatalogCategory keeps its own id here, so a nonzero id overwrites that row and 0 lets
        // SQLite assign one.
        stmt.bindLong(5, value.id);
      }
    };
    this.__insertionAdapterOfCatalogProduct = new EntityInsertionAdapter<CatalogProduct>(__db) {
      @Override
      public String createQuery() {
        // The table column is spelled stoteId and is filled from the stoteId field; the read
        // methods look it up under that same name.
        return "INSERT OR REPLACE INTO `catalog_products` (`pointId`,`stoteId`,`categoryId`,`productId`,`name`,`price`,`status`,`sold`,`stock`,`description`,`orderNo`,`image`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogProduct value) {
        if (value.pointId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.pointId);
        }
        stmt.bindLong(2, value.stoteId);
        stmt.bindLong(3, value.categoryId);
        stmt.bindLong(4, value.productId);
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        stmt.bindDouble(6, value.price);
        // status is a boolean stored as 1 for true and 0 for false; the readers turn any nonzero
        // value back into true.
        final int _tmp;
        _tmp = value.status ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // sold, stock and orderNo stay NULL in the row when null rather than becoming 0, and the
        // readers restore null from that.
        if (value.sold == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.sold);
        }
        if (value.stock == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.stock);
        }
        if (value.description == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.description);
        }
        if (value.orderNo == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.orderNo);
        }
        if (value.image == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.image);
        }
        // The product's own id drives the same generate-or-replace choice as in catalogues.
        stmt.bindLong(13, value.id);
      }
    };
    this.__insertionAdapterOfOrderDetail = new EntityInsertionAdapter<OrderDetail>(__db) {
      @Override
      public String createQuery() {
        // Fifteen placeholders; the bind indexes below follow this column order, with the
        // nullif-wrapped id last.
        return "INSERT OR REPLACE INTO `order_detail` (`entryTime`,`updatedTime`,`orderId`,`totalAmount`,`amountBeforeFeeAndDiscount`,`amountBeforeFee`,`customerName`,`customerPhone`,`state`,`status`,`storeId`,`pointId`,`discountAmount`,`additionalFee`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderDetail value) {
        // entryTime and updatedTime are bound as doubles, so these times are stored as REAL.
        stmt.bindDouble(1, value.entryTime);
        stmt.bindDouble(2, value.updatedTime);
        stmt.bindLong(3, value.orderId);
        stmt.bindDouble(4, value.totalAmount);
        stmt.bindDouble(5, value.amountBeforeFeeAndDiscount);
        stmt.bindDouble(6, value.amountBeforeFee);
        if (value.customerName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.customerName);
        }
        if (value.customerPhone == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.customerPhone);
        }
        stmt.bindLong(9, value.state);
        stmt.bindLong(10, value.status);
        stmt.bindLong(11, value.storeId);
        stmt.bindLong(12, value.pointId);
        final int _tmp;
        // discountAmount and additionalFee are booleans on OrderDetail, each stored as 1 or 0.
        _tmp = value.discountAmount ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.additionalFee ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        // Constant 0 id, so every OrderDetail insert takes a newly generated key and insertWallet
        // returns that new key.
        stmt.bindLong(15, 0);
      }
    };
    this.__insertionAdapterOfStorePoint = new EntityInsertionAdapter<StorePoint>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `store_point` (`catalogId`,`qrPointId`,`pointId`,`label`,`storeId`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StorePoint value) {
        stmt.bindLong(1, value.catalogId);
        if (value.qrPointId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.qrPointId);
        }
        stmt.bindLong(3, value.pointId);
        if (value.label == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.label);
        }
        stmt.bindLong(5, value.storeId);
        // Constant 0 id again, so each StorePoint written through update() is inserted under a new
        // key rather than replacing a row by id.
        stmt.bindLong(6, 0);
      }
    };
    this.__preparedStmtOfDeleteSubOrder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: running this removes every row of sub_order.
        final String _query = "DELETE FROM sub_order";
        return _query;
      }
    };
    // Allocated but never stored.
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteSubOrderItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of sub_order_item.
        final String _query = "DELETE FROM sub_order_item";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOrderDetail = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of order_detail.
        final String _query = "DELETE FROM order_detail";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  @Override
  public long insertBalance(Catalog account) {
    // Throws if called from inside a suspending transaction, before any transaction is opened
    // here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the written row, including a key generated
      // when id was 0. If it throws, setTransactionSuccessful is skipped and the finally block
      // rolls the write back.
      long _result = __insertionAdapterOfCatalog.insertAndReturnId(account);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only when setTransactionSuccessful ran and rolls back otherwise;
      // the finally block makes it run on both paths.
      __db.endTransaction();
    }
  }

  @Override
  public long insertProfile(SubOrder profile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Because the adapter always binds id 0, this is always a newly generated row id.
      long _result = __insertionAdapterOfSubOrder.insertAndReturnId(profile);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSettings(SubOrderItem settings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert discards the row id, so the caller gets no key back for the item.
      __insertionAdapterOfSubOrderItem.insert(settings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(CatalogCategory transaction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the written category; a failure rolls the transaction back in the
      // finally block.
      long _result = __insertionAdapterOfCatalogCategory.insertAndReturnId(transaction);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<CatalogProduct> transactions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: either every product is written or, if any insert
      // throws, none are. An empty list writes nothing and still commits.
      __insertionAdapterOfCatalogProduct.insert(transactions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertWallet(OrderDetail wallet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new key generated for the order detail, since its id is always bound as 0.
      long _result = __insertionAdapterOfOrderDetail.insertAndReturnId(wallet);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(StorePoint point) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each call adds a store_point row under a newly generated key, because the adapter binds id
      // 0.
      __insertionAdapterOfStorePoint.insert(point);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearLocal() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins, so it has to be released on the
    // error path and the normal path alike.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubOrder.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable _error) {
      __db.endTransaction();
      __preparedStmtOfDeleteSubOrder.release(_stmt);
      throw _error;
    }
    // This commits, because setTransactionSuccessful ran in the try block.
    __db.endTransaction();
    // Hand the shared statement back for reuse.
    SharedSQLiteStatement _tmp = __preparedStmtOfDeleteSubOrder;
    _tmp.release(_stmt);
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, execute, release sequence as clearLocal, applied to the sub_order_item
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubOrderItem.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable _error) {
      __db.endTransaction();
      __preparedStmtOfDeleteSubOrderItem.release(_stmt);
      throw _error;
    }
    __db.endTransaction();
    // Released only after the transaction has ended, as in clearLocal.
    SharedSQLiteStatement _tmp = __preparedStmtOfDeleteSubOrderItem;
    _tmp.release(_stmt);
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Same pattern again, emptying order_detail.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOrderDetail.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } catch (Throwable _error) {
      __db.endTransaction();
      __preparedStmtOfDeleteOrderDetail.release(_stmt);
      throw _error;
    }
    __db.endTransaction();
    SharedSQLiteStatement _tmp = __preparedStmtOfDeleteOrderDetail;
    _tmp.release(_stmt);
  }

  @Override
  public LiveData<Catalog> observeByUsername(final String username) {
    // The username argument is matched against storeId. It is bound as text, and a null binds
    // NULL; since storeId=NULL matches no row, the LiveData then emits null.
    final String _sql = "SELECT * FROM catalogues WHERE storeId=?";
    // The one-slot query lives as long as the LiveData and is reused on every rerun; it is
    // released in finalize below, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    // Watching catalogues makes Room rerun call() after any write to that table, such as
    // insertBalance; the false flag means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"catalogues"}, false, new Callable<Catalog>() {
      @Override
      public Catalog call() throws Exception {
        // Each rerun opens a new cursor on the same bound statement; the false flag means that
        // cursor is used directly rather than copied.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so their order in the table does not matter; a missing
          // column throws instead of reading the wrong field.
          final int _cursorIndexOfUpdatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedTime");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchantId");
          final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "storeName");
          final int _cursorIndexOfStoreAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "storeAddress");
          final int _cursorIndexOfStoreLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "storeLogo");
          final int _cursorIndexOfStoreBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "storeBanner");
          final int _cursorIndexOfStorePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "storePhone");
          final int _cursorIndexOfQr = CursorUtil.getColumnIndexOrThrow(_cursor, "qr");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "storeId");
          final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final Catalog _result;
          // Only the first row is read: if several catalogues share a storeId the rest are
          // ignored, and no row at all gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpUpdatedTime;
            if (_cursor.isNull(_cursorIndexOfUpdatedTime)) {
              _tmpUpdatedTime = null;
            } else {
              _tmpUpdatedTime = _cursor.getString(_cursorIndexOfUpdatedTime);
            }
            final int _tmpMerchantId;
            // Plain int columns are read with no null check, so a NULL stored there reads as 0.
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpStoreName;
            if (_cursor.isNull(_cursorIndexOfStoreName)) {
              _tmpStoreName = null;
            } else {
              _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
            }
            final String _tmpStoreAddress;
            if (_cursor.isNull(_cursorIndexOfStoreAddress)) {
              _tmpStoreAddress = null;
            } else {
              _tmpStoreAddress = _cursor.getString(_cursorIndexOfStoreAddress);
            }
            final String _tmpStoreLogo;
            if (_cursor.isNull(_cursorIndexOfStoreLogo)) {
              _tmpStoreLogo = null;
            } else {
              _tmpStoreLogo = _cursor.getString(_cursorIndexOfStoreLogo);
            }
            final String _tmpStoreBanner;
            if (_cursor.isNull(_cursorIndexOfStoreBanner)) {
              _tmpStoreBanner = null;
            } else {
              _tmpStoreBanner = _cursor.getString(_cursorIndexOfStoreBanner);
            }
            final String _tmpStorePhone;
            if (_cursor.isNull(_cursorIndexOfStorePhone)) {
              _tmpStorePhone = null;
            } else {
              _tmpStorePhone = _cursor.getString(_cursorIndexOfStorePhone);
            }
            final String _tmpQr;
            if (_cursor.isNull(_cursorIndexOfQr)) {
              _tmpQr = null;
            } else {
              _tmpQr = _cursor.getString(_cursorIndexOfQr);
            }
            final int _tmpStoreId;
            _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
            final String _tmpPointId;
            if (_cursor.isNull(_cursorIndexOfPointId)) {
              _tmpPointId = null;
            } else {
              _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
            }
            // The constructor takes no id, so the key is set on the object afterwards.
            _result = new Catalog(_tmpUpdatedTime,_tmpMerchantId,_tmpStoreName,_tmpStoreAddress,_tmpStoreLogo,_tmpStoreBanner,_tmpStorePhone,_tmpQr,_tmpStoreId,_tmpPointId);
            _result.id = _cursor.getLong(_cursorIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after every run, while the statement is kept for the next one.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Runs only when the callable itself is garbage collected, which is when the reused
        // statement can finally be released.
        _statement.release();
      }
    });
  }

  @Override
  public CatalogProduct getById(final long id) {
    // Unlike the observe methods, this runs once on the calling thread and returns its result
    // directly.
    final String _sql = "SELECT * FROM catalog_products WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
      // The stoteId column is read into the store id value passed to the constructor.
      final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "stoteId");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSold = CursorUtil.getColumnIndexOrThrow(_cursor, "sold");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final CatalogProduct _result;
      // Only the first matching row is read; null is returned when no product has this id.
      if (_cursor.moveToFirst()) {
        final String _tmpPointId;
        if (_cursor.isNull(_cursorIndexOfPointId)) {
          _tmpPointId = null;
        } else {
          _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
        }
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final long _tmpCategoryId;
        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        final int _tmpProductId;
        _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final double _tmpPrice;
        _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
        final boolean _tmpStatus;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        // Any nonzero stored status reads as true, matching the 1 or 0 the adapter writes.
        _tmpStatus = _tmp != 0;
        final Integer _tmpSold;
        // Nullable numbers are checked with isNull first, because getInt would turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfSold)) {
          _tmpSold = null;
        } else {
          _tmpSold = _cursor.getInt(_cursorIndexOfSold);
        }
        final Integer _tmpStock;
        if (_cursor.isNull(_cursorIndexOfStock)) {
          _tmpStock = null;
        } else {
          _tmpStock = _cursor.getInt(_cursorIndexOfStock);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final Integer _tmpOrderNo;
        if (_cursor.isNull(_cursorIndexOfOrderNo)) {
          _tmpOrderNo = null;
        } else {
          _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
        }
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _result = new CatalogProduct(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpName,_tmpPrice,_tmpStatus,_tmpSold,_tmpStock,_tmpDescription,_tmpOrderNo,_tmpImage);
        // The constructor omits id, so it is copied from the row afterwards.
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Here the statement is released straight after the single query, together with the cursor,
      // since nothing reuses it.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<CatalogProduct>> observeProducts(final long categoryId) {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns and orderNo is not
    // applied here.
    final String _sql = "SELECT * FROM catalog_products WHERE categoryId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, categoryId);
    // Watches catalog_products, so a later insertAll makes this LiveData emit a fresh list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"catalog_products"}, false, new Callable<List<CatalogProduct>>() {
      @Override
      public List<CatalogProduct> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPointId = CursorUtil.getColumnIndexOrThrow(_cursor, "pointId");
          final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "stoteId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSold = CursorUtil.getColumnIndexOrThrow(_cursor, "sold");
          final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the row count up front; no matching rows gives an empty list,
          // never null.
          final List<CatalogProduct> _result = new ArrayList<CatalogProduct>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CatalogProduct _item;
            final String _tmpPointId;
            if (_cursor.isNull(_cursorIndexOfPointId)) {
              _tmpPointId = null;
            } else {
              _tmpPointId = _cursor.getString(_cursorIndexOfPointId);
            }
            final int _tmpStoreId;
            _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final int _tmpProductId;
            _tmpProductId = _cursor.getInt(_cursorIndexOfProductId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final double _tmpPrice;
            _tmpPrice = _cursor.getDouble(_cursorIndexOfPrice);
            final boolean _tmpStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = _tmp != 0;
            final Integer _tmpSold;
            if (_cursor.isNull(_cursorIndexOfSold)) {
              _tmpSold = null;
            } else {
              _tmpSold = _cursor.getInt(_cursorIndexOfSold);
            }
            final Integer _tmpStock;
            if (_cursor.isNull(_cursorIndexOfStock)) {
              _tmpStock = null;
            } else {
              _tmpStock = _cursor.getInt(_cursorIndexOfStock);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final Integer _tmpOrderNo;
            if (_cursor.isNull(_cursorIndexOfOrderNo)) {
              _tmpOrderNo = null;
            } else {
              _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
            }
            final String _tmpImage;
            if (_cursor.isNull(_cursorIndexOfImage)) {
              _tmpImage = null;
            } else {
              _tmpImage = _cursor.getString(_cursorIndexOfImage);
            }
            _item = new CatalogProduct(_tmpPointId,_tmpStoreId,_tmpCategoryId,_tmpProductId,_tmpName,_tmpPrice,_tmpStatus,_tmpSold,_tmpStock,_tmpDescription,_tmpOrderNo,_tmpImage);
            // The id is set after construction because the constructor does not take it.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the callable is collected, since every rerun reuses the bound
        // statement.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<CatalogCategory>> observeByCategory(final long catalogId) {
    // No ORDER BY here either, so categories are not sorted by orderNo by this query.
    final String _sql = "SELECT * FROM catalog_categories WHERE catalogId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, catalogId);
    // Watches catalog_categories, so a call to insert() makes this query run again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"catalog_categories"}, false, new Callable<List<CatalogCategory>>() {
      @Override
      public List<CatalogCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
          final int _cursorIndexOfOrderNo = CursorUtil.getColumnIndexOrThrow(_cursor, "orderNo");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<CatalogCategory> _result = new ArrayList<CatalogCategory>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CatalogCategory _item;
            final long _tmpCatalogId;
            _tmpCatalogId = _cursor.getLong(_cursorIndexOfCatalogId);
            final int _tmpCategoryId;
            // categoryId is read as an int and catalogId as a long, matching the types the
            // CatalogCategory constructor takes.
            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            final String _tmpLabel;
            if (_cursor.isNull(_cursorIndexOfLabel)) {
              _tmpLabel = null;
            } else {
              _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
            }
            final Integer _tmpOrderNo;
            if (_cursor.isNull(_cursorIndexOfOrderNo)) {
              _tmpOrderNo = null;
            } else {
              _tmpOrderNo = _cursor.getInt(_cursorIndexOfOrderNo);
            }
            _item = new CatalogCategory(_tmpCatalogId,_tmpCategoryId,_tmpLabel,_tmpOrderNo);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          // Returns an empty list when the catalogue has no categories.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the shared query once this callable is garbage collected.
        _statement.release();
      }
    });
  }
}

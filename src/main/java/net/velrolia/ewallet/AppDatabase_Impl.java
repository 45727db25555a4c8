/*
 * Opens the app's SQLite database through Room and hands out its DAOs. createOpenHelper gives this
 * database to RoomSchemaCallback inside a RoomOpenHelper, and that callback drives dispatchCreate
 * and dispatchOpen. dispatchOpen keeps the open connection and starts the invalidation tracker
 * that createInvalidationTracker builds over 31 named tables. Each DAO getter creates its
 * implementation lazily, once per database instance, under a lock that all getters share.
 * clearAllTables empties the same 31 tables in one transaction, then checkpoints and compacts the
 * file.
 */
package net.velrolia.ewallet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.data.dao.CatalogDao;
import app.data.dao.PosDao;
import app.data.dao.AuxiliaryDao;
import app.data.dao.PendingPageDao;
import app.data.dao.BankAccountDaoImpl;
import app.data.dao.BeaconDaoImpl;
import app.data.dao.StoreDao;
import app.data.dao.PendingCartDao;
import app.data.dao.PopUpInfoDao;
import app.data.dao.BeaconDao;
import app.data.dao.CartDaoImpl;
import app.data.dao.CartPosDaoImpl;
import app.data.dao.CatalogDaoImpl;
import app.data.dao.ConfigDaoImpl;
import app.data.dao.SimpleUserDao;
import app.data.dao.UserDao;
import app.data.dao.CreditCardDaoImpl;
import app.data.dao.EmptyDaoImpl;
import app.data.dao.ConfigDao;
import app.data.dao.MarkerDao;
import app.data.dao.CartPosDao;
import app.data.dao.NotificationDaoImpl;
import app.data.dao.NotificationDao;
import app.data.dao.PendingCartDaoImpl;
import app.data.dao.PendingPageDaoImpl;
import app.data.dao.PopUpInfoDaoImpl;
import app.data.dao.PosDaoImpl;
import app.data.dao.CreditCardDao;
import app.data.dao.WalletAccountDao;
import app.data.dao.BankAccountDao;
import app.data.dao.SavedUserDaoImpl;
import app.data.dao.SavedUserDao;
import app.data.dao.SimpleUserDaoImpl;
import app.data.dao.StoreDaoImpl;
import app.data.dao.StubDaoImpl;
import app.data.dao.CartDao;
import app.data.dao.UserDaoImpl;
import app.data.dao.VoucherDao;
import app.data.dao.VoucherQueries;
import app.data.dao.WalletAccountDaoImpl;
import app.util.RoomSchemaCallback;

import java.util.HashMap;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written in the style of the generated code (this build runs no
 * annotation processor). The schema itself (create, drop, validate) is RoomSchemaCallback; each DAO
 * getter builds its *DaoImpl once.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter. volatile lets the getter's
   * unlocked first read see an instance that another thread published inside the lock. Field and
   * getter names do not follow the DAO types they hold, so go by the type: for example,
   * _barcodeDao holds a CartPosDao and _orderDao holds a ConfigDao.
   */
  private volatile BeaconDao _beaconDao;

  private volatile CartPosDao _barcodeDao;

  private volatile CatalogDao _deviceDao;

  private volatile CreditCardDao _couponDao;

  private volatile ConfigDao _orderDao;

  private volatile StoreDao _storeDao;

  private volatile CartDao _transactionDao;

  private volatile PendingPageDao _productDao;

  private volatile NotificationDao _cartDao;

  private volatile PendingCartDao _addressDao;

  private volatile PopUpInfoDao _settingDao;

  private volatile SavedUserDao _logDao;

  private volatile WalletAccountDao _sessionDao;

  private volatile UserDao _userDao;

  private volatile SimpleUserDao _simpleUserDao;

  private volatile PosDao _posDao;

  private volatile BankAccountDao _bankAccountDao;

  private volatile VoucherQueries _voucherDao;

  private volatile MarkerDao _favouriteDao;

  private volatile AuxiliaryDao _stubDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version tells RoomSchemaCallback which schema to expect. The last argument is the
    // identity hash, which RoomOpenHelper stores in the file and checks on each open to detect a
    // schema that does not match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomSchemaCallback(this, AppDatabase.VERSION), "205d017d2ef8996055972b66a57b0049");
    // The file name comes from the builder, and AppDatabaseFactory passes ewallet.db. A null name
    // would give an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is the one configured on the builder, by default the framework SQLite helper.
    // Creating the helper does not open the file; that happens on the first getWritableDatabase or
    // getReadableDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the table names that observers can watch. A LiveData query refreshes only when a
    // table listed here changes, so a new entity table belongs both here and in clearAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "saved_users","simple_users","users","BankAccount","DebitAccount","WalletAccount","CreditCardAccount","invoices","catalogues","catalog_categories","store_point","catalog_products","product_pos","category_pos","stores","storeinfo","beacons","carts","carts_pos","configs","orders","order_detail","sub_order","sub_order_item","appVersion","notifications","pendingPage","favorite_ppob","pop_up_info","dbConfig","pendingCart");
  }

  /** Called by RoomSchemaCallback once the tables of a new database file are created. */
  public void dispatchCreate(SupportSQLiteDatabase _db) {
    // The null check covers a builder with no callbacks added.
    if (mCallbacks != null) {
      for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
        mCallbacks.get(_i).onCreate(_db);
      }
    }
  }

  /** Called by RoomSchemaCallback each time the database is opened. */
  public void dispatchOpen(SupportSQLiteDatabase _db) {
    // The connection is stored before the tracker starts and before onOpen callbacks run. This way
    // anything they do through this database uses the connection just opened, and the tracker
    // installs its change bookkeeping on it before any observer needs it.
    mDatabase = _db;
    internalInitInvalidationTracker(_db);
    if (mCallbacks != null) {
      for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
        mCallbacks.get(_i).onOpen(_db);
      }
    }
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All deletes share one transaction. If any DELETE throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back every table, so the tables are never left half cleared.
    try {
      super.beginTransaction();
      // These are the same 31 tables, in the same order, that the invalidation tracker lists.
      _db.execSQL("DELETE FROM `saved_users`");
      _db.execSQL("DELETE FROM `simple_users`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `BankAccount`");
      _db.execSQL("DELETE FROM `DebitAccount`");
      _db.execSQL("DELETE FROM `WalletAccount`");
      _db.execSQL("DELETE FROM `CreditCardAccount`");
      _db.execSQL("DELETE FROM `invoices`");
      _db.execSQL("DELETE FROM `catalogues`");
      _db.execSQL("DELETE FROM `catalog_categories`");
      _db.execSQL("DELETE FROM `store_point`");
      _db.execSQL("DELETE FROM `catalog_products`");
      _db.execSQL("DELETE FROM `product_pos`");
      _db.execSQL("DELETE FROM `category_pos`");
      _db.execSQL("DELETE FROM `stores`");
      _db.execSQL("DELETE FROM `storeinfo`");
      _db.execSQL("DELETE FROM `beacons`");
      _db.execSQL("DELETE FROM `carts`");
      _db.execSQL("DELETE FROM `carts_pos`");
      _db.execSQL("DELETE FROM `configs`");
      _db.execSQL("DELETE FROM `orders`");
      _db.execSQL("DELETE FROM `order_detail`");
      _db.execSQL("DELETE FROM `sub_order`");
      _db.execSQL("DELETE FROM `sub_order_item`");
      _db.execSQL("DELETE FROM `appVersion`");
      _db.execSQL("DELETE FROM `notifications`");
      _db.execSQL("DELETE FROM `pendingPage`");
      _db.execSQL("DELETE FROM `favorite_ppob`");
      _db.execSQL("DELETE FROM `pop_up_info`");
      _db.execSQL("DELETE FROM `dbConfig`");
      _db.execSQL("DELETE FROM `pendingCart`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on success and on failure alike; any exception from a DELETE still
      // propagates after it.
      super.endTransaction();
      // If the database uses write-ahead logging, the deleted rows may still sit in the log. A
      // FULL checkpoint moves them into the main file so VACUUM can shrink it. The cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when clearAllTables itself
      // ran inside a caller's still-open outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BeaconDao getBeaconDao() {
    // This is double-checked creation. Once the DAO exists, the unlocked read returns it without
    // locking. The second check under the lock stops two racing threads from each building one.
    // Every getter locks on this same database object, so first creations of different DAOs wait
    // for each other.
    if (_beaconDao != null) {
      return _beaconDao;
    } else {
      synchronized(this) {
        if(_beaconDao == null) {
          _beaconDao = new BeaconDaoImpl(this);
        }
        return _beaconDao;
      }
    }
  }

  @Override
  public CartPosDao getBarcodeDao() {
    if (_barcodeDao != null) {
      return _barcodeDao;
    } else {
      synchronized(this) {
        if(_barcodeDao == null) {
          _barcodeDao = new CartPosDaoImpl(this);
        }
        return _barcodeDao;
      }
    }
  }

  @Override
  public CatalogDao getDeviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new CatalogDaoImpl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public CreditCardDao getCouponDao() {
    if (_couponDao != null) {
      return _couponDao;
    } else {
      synchronized(this) {
        if(_couponDao == null) {
          _couponDao = new CreditCardDaoImpl(this);
        }
        return _couponDao;
      }
    }
  }

  @Override
  public ConfigDao getOrderDao() {
    if (_orderDao != null) {
      return _orderDao;
    } else {
      synchronized(this) {
        if(_orderDao == null) {
          // getOrderDao hands out the ConfigDao.
          _orderDao = new ConfigDaoImpl(this);
        }
        return _orderDao;
      }
    }
  }

  @Override
  public StoreDao getStoreDao() {
    if (_storeDao != null) {
      return _storeDao;
    } else {
      synchronized(this) {
        if(_storeDao == null) {
          _storeDao = new StoreDaoImpl(this);
        }
        return _storeDao;
      }
    }
  }

  @Override
  public CartDao getTransactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new CartDaoImpl(this);
        }
        return _transactionDao;
      }
    }
  }

  @Override
  public PendingPageDao getProductDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new PendingPageDaoImpl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public NotificationDao getCartDao() {
    if (_cartDao != null) {
      return _cartDao;
    } else {
      synchronized(this) {
        if(_cartDao == null) {
          // getCartDao hands out the NotificationDao.
          _cartDao = new NotificationDaoImpl(this);
        }
        return _cartDao;
      }
    }
  }

  @Override
  public PendingCartDao getAddressDao() {
    if (_addressDao != null) {
      return _addressDao;
    } else {
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new PendingCartDaoImpl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public PopUpInfoDao getSettingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new PopUpInfoDaoImpl(this);
        }
        return _settingDao;
      }
    }
  }

  @Override
  public SavedUserDao getLogDao() {
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new SavedUserDaoImpl(this);
        }
        return _logDao;
      }
    }
  }

  @Override
  public WalletAccountDao getSessionDao() {
    if (_sessionDao != null) {
      return _sessionDao;
    } else {
      synchronized(this) {
        if(_sessionDao == null) {
          _sessionDao = new WalletAccountDaoImpl(this);
        }
        return _sessionDao;
      }
    }
  }

  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public SimpleUserDao getSimpleUserDao() {
    if (_simpleUserDao != null) {
      return _simpleUserDao;
    } else {
      synchronized(this) {
        if(_simpleUserDao == null) {
          _simpleUserDao = new SimpleUserDaoImpl(this);
        }
        return _simpleUserDao;
      }
    }
  }

  @Override
  public PosDao getPosDao() {
    if (_posDao != null) {
      return _posDao;
    } else {
      synchronized(this) {
        if(_posDao == null) {
          _posDao = new PosDaoImpl(this);
        }
        return _posDao;
      }
    }
  }

  @Override
  public BankAccountDao getBankAccountDao() {
    if (_bankAccountDao != null) {
      return _bankAccountDao;
    } else {
      synchronized(this) {
        if(_bankAccountDao == null) {
          _bankAccountDao = new BankAccountDaoImpl(this);
        }
        return _bankAccountDao;
      }
    }
  }

  @Override
  public VoucherQueries getVoucherDao() {
    if (_voucherDao != null) {
      return _voucherDao;
    } else {
      synchronized(this) {
        if(_voucherDao == null) {
          // VoucherQueries is implemented by VoucherDao itself, which is built with this database
          // like the Impl classes.
          _voucherDao = new VoucherDao(this);
        }
        return _voucherDao;
      }
    }
  }

  @Override
  public MarkerDao getFavouriteDao() {
    if (_favouriteDao != null) {
      return _favouriteDao;
    } else {
      synchronized(this) {
        if(_favouriteDao == null) {
          // MarkerDao is served by EmptyDaoImpl.
          _favouriteDao = new EmptyDaoImpl(this);
        }
        return _favouriteDao;
      }
    }
  }

  @Override
  public AuxiliaryDao getStubDao() {
    if (_stubDao != null) {
      return _stubDao;
    } else {
      synchronized(this) {
        if(_stubDao == null) {
          // Same pattern as the other getters; the instance lives as long as this database object.
          _stubDao = new StubDaoImpl(this);
        }
        return _stubDao;
      }
    }
  }

}

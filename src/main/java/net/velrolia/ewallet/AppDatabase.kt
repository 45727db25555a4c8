/*
 * Declares the app's single Room database over 25 entity tables at schema version 1, with no
 * schema export. Room implements each abstract getter, and each one returns one DAO. The plain
 * functions and properties after them only forward to those getters, giving callers more names for
 * the same DAOs. The companion extends SingletonHolder and hands it AppDatabaseFactory along with
 * the Context parameter type.
 */
package net.velrolia.ewallet

import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import app.data.dao.CatalogDao
import app.data.dao.PosDao
import app.data.dao.AuxiliaryDao
import app.data.dao.PendingPageDao
import app.data.dao.StoreDao
import app.data.dao.PendingCartDao
import app.data.dao.PopUpInfoDao
import app.data.dao.BeaconDao
import app.data.dao.SimpleUserDao
import app.data.dao.UserDao
import app.data.dao.ConfigDao
import app.data.dao.MarkerDao
import app.data.dao.CartPosDao
import app.data.dao.NotificationDao
import app.data.dao.CreditCardDao
import app.data.dao.WalletAccountDao
import app.data.dao.BankAccountDao
import app.data.dao.SavedUserDao
import app.data.dao.CartDao
import app.data.dao.VoucherQueries
import app.model.Beacon
import app.model.BankAccount
import app.model.Cart
import app.model.AuthConfig
import app.model.CartPos
import app.model.Catalog
import app.model.CatalogCategory
import app.model.CatalogProduct
import app.model.CatalogProductPos
import app.model.CategoryPos
import app.model.CreditCardAccount
import app.model.Notification
import app.model.OrderDetail
import app.model.PendingCart
import app.model.PendingPage
import app.model.PopUpInfo
import app.model.SavedUser
import app.model.SimpleUserInfo
import app.model.Store
import app.model.StoreInfo
import app.model.StorePoint
import app.model.SubOrder
import app.model.SubOrderItem
import app.model.User
import app.model.WalletAccount
import app.payment.support.SingletonHolder
import app.util.AppDatabaseFactory

/**
 * Getter names do not match the DAO types they return, for example getSessionDao returns
 * WalletAccountDao and getLogDao returns SavedUserDao. Callers must go by the return type.
 * AppDatabase_Impl (written in Room's generated style) creates the tables through RoomSchemaCallback.
 */
@Database(
  entities = [SavedUser::class, SimpleUserInfo::class, User::class, BankAccount::class, WalletAccount::class,
    CreditCardAccount::class, Catalog::class, CatalogCategory::class, StorePoint::class, CatalogProduct::class,
    OrderDetail::class, SubOrder::class, SubOrderItem::class, CatalogProductPos::class, CategoryPos::class,
    Store::class, StoreInfo::class, Beacon::class, Cart::class, CartPos::class, AuthConfig::class, Notification::class,
    PendingPage::class, PopUpInfo::class, PendingCart::class],
  version = AppDatabase.VERSION, exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
  abstract fun getBeaconDao(): BeaconDao
  abstract fun getBarcodeDao(): CartPosDao
  abstract fun getDeviceDao(): CatalogDao
  abstract fun getCouponDao(): CreditCardDao
  abstract fun getOrderDao(): ConfigDao
  abstract fun getStoreDao(): StoreDao
  abstract fun getTransactionDao(): CartDao
  abstract fun getProductDao(): PendingPageDao
  abstract fun getCartDao(): NotificationDao
  abstract fun getAddressDao(): PendingCartDao
  abstract fun getSettingDao(): PopUpInfoDao
  abstract fun getLogDao(): SavedUserDao
  abstract fun getSessionDao(): WalletAccountDao
  abstract fun getUserDao(): UserDao
  abstract fun getSimpleUserDao(): SimpleUserDao
  abstract fun getPosDao(): PosDao
  abstract fun getBankAccountDao(): BankAccountDao
  abstract fun getVoucherDao(): VoucherQueries
  abstract fun getFavouriteDao(): MarkerDao
  /**
   * AuxiliaryDao is also reachable through the stubDao property below.
   */
  abstract fun getStubDao(): AuxiliaryDao

  // The other names callers use for the same DAOs (JVM names kept apart from the getters above).
  fun beaconDao() = getBeaconDao()
  /**
   * notificationDao() returns getBarcodeDao(), a CartPosDao; the NotificationDao is reached
   * through pagedHistoryDao().
   */
  fun notificationDao() = getBarcodeDao()
  fun orderDao() = getOrderDao()
  fun transactionDao() = getTransactionDao()
  /**
   * productDao() and invoiceNoDao() both forward to getProductDao(), so they hand back the same
   * PendingPageDao.
   */
  fun productDao() = getProductDao()
  fun invoiceNoDao() = getProductDao()
  fun pagedHistoryDao() = getCartDao()
  val barcodeDao: CartPosDao @JvmName("barcodeDaoValue") get() = getBarcodeDao()
  /**
   * A property and a function may share the Kotlin name orderDao because they differ in kind; both
   * return the ConfigDao.
   */
  val orderDao: ConfigDao @JvmName("orderDaoValue") get() = getOrderDao()
  val productDao: PendingPageDao @JvmName("productDaoValue") get() = getProductDao()
  val addressDao: PendingCartDao @JvmName("addressDaoValue") get() = getAddressDao()
  val settingDao: PopUpInfoDao @JvmName("settingDaoValue") get() = getSettingDao()
  val logDao: SavedUserDao @JvmName("logDaoValue") get() = getLogDao()
  val stubDao: AuxiliaryDao @JvmName("stubDaoValue") get() = getStubDao()

  companion object : SingletonHolder<AppDatabase, Context>(AppDatabaseFactory) {
    // Room checks this number against the version stored on the device, so raising it needs a
    // matching migration or a destructive fallback set up where the database is built.
    const val VERSION = 1
  }
}

package net.velrolia.ewallet

import android.content.Context
import androidx.room.RoomDatabase
import app.data.dao.AccountDao
import app.data.dao.BalanceDao
import app.data.dao.CacheRecordDao
import app.data.dao.CachedQueryDao
import app.data.dao.CachedStatusDao
import app.data.dao.LatestSummaryDao
import app.data.dao.NotificationDao
import app.data.dao.PagedHistoryDao
import app.data.dao.PrivacyDao
import app.data.dao.ReceiptDao
import app.data.dao.SessionDao
import app.data.dao.StoreMarkerDao
import app.data.dao.TransactionMarkerDao
import app.payment.support.SingletonHolder
import app.util.AppDatabaseFactory

/**
 * Getter names do not match the DAO types they return, for example getSessionDao returns
 * ReceiptDao and getLogDao returns SessionDao. Callers must go by the return type.
 */
abstract class AppDatabase : RoomDatabase() {
  abstract fun getBeaconDao(): CachedStatusDao
  abstract fun getBarcodeDao(): NotificationDao
  abstract fun getDeviceDao(): AccountDao
  abstract fun getCouponDao(): PrivacyDao
  abstract fun getOrderDao(): LatestSummaryDao
  abstract fun getStoreDao(): StoreMarkerDao
  abstract fun getTransactionDao(): TransactionMarkerDao
  abstract fun getProductDao(): BalanceDao
  abstract fun getCartDao(): PagedHistoryDao
  abstract fun getAddressDao(): CacheRecordDao
  abstract fun getSettingDao(): CachedQueryDao
  abstract fun getLogDao(): SessionDao
  abstract fun getSessionDao(): ReceiptDao

  /**
   * The companion exposes the shared database, built by AppDatabaseFactory from a Context.
   */
  companion object : SingletonHolder<AppDatabase, Context>(AppDatabaseFactory) {
  }
}

/*
 * Gathers the DAOs from the AppDatabase singleton and the account API services into one object
 * that other resources reach through, and exposes account data as LiveData. fetchAccount and
 * fetchUserDetails both call getAccountDetail and write the reply into userDao and
 * walletAccountDao. fetchAccount observes the stored user for the session phone number and
 * refetches only when nothing is cached or the shared throttle allows it. Most reads are keyed by
 * the phone number SessionManager holds, so their results depend on it being set first.
 */
package app.ewallet.repository

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.model.User
import app.model.WalletAccount
import app.model.response.ActiveFeature
import app.model.response.ResUserDetail
import app.net.model.ApiResponse
import app.net.model.ApiResponse2
import app.network.api.ApiClient
import app.network.api.NetworkBoundResource
import app.network.api.NetworkOnlyResource
import app.payment.support.Throttler
import java.util.concurrent.TimeUnit
import net.velrolia.ewallet.AppDatabase

class AppRepository(private val application: Application, val appExecutors: AppExecutors) {

    val simpleUserDao = AppDatabase.getInstance(application).getSimpleUserDao()
    val publicAccountApi = ApiClient.PublicApi.accountApiService
    val accountApi = ApiClient.PrivateApi.accountApiService
    val savedUserDao = AppDatabase.getInstance(application).getLogDao()
    val userDao = AppDatabase.getInstance(application).getUserDao()

    init {
        // The DAO is created here but not kept
        AppDatabase.getInstance(application).getVoucherDao()
    }

    val bankAccountDao = AppDatabase.getInstance(application).getBankAccountDao()

    init {
        // The DAO is created here but not kept
        AppDatabase.getInstance(application).getFavouriteDao()
    }

    val walletAccountDao = AppDatabase.getInstance(application).getSessionDao()
    val creditCardDao = AppDatabase.getInstance(application).getCouponDao()
    val configDao = AppDatabase.getInstance(application).getOrderDao()
    /**
     * Shared by every fetchAccount call on this instance and consulted with the owner string. A
     * refetch of a cached user waits on this 5-minute Throttler.
     */
    val throttle = Throttler<String>(5, TimeUnit.MINUTES)
    val session = SessionManager.getInstance()
    val popUpInfoDao = AppDatabase.getInstance(application).getSettingDao()

    /**
     * Each read builds a new resource and so starts a new getFeatureStatus call. Keep the returned
     * LiveData rather than reading the property again.
     */
    val activeFeatures: LiveData<ApiResponse2<List<ActiveFeature>>>
        get() = object: NetworkOnlyResource<List<ActiveFeature>, List<ActiveFeature>>(appExecutors) {
            override fun processResponse(item: List<ActiveFeature>?): List<ActiveFeature>? = item

            override fun createCall(): LiveData<ApiResponse<List<ActiveFeature>>> = accountApi.getFeatureStatus()
        }.result

    fun findAccount(noHp: String): User? {
        return userDao.getByKey(noHp)
    }

    /**
     * Re-queried on each read with the phone number the session holds at that moment.
     */
    val walletAccounts: LiveData<List<WalletAccount>>
        get() = walletAccountDao.observeByUser(session.getNoHp())

    /**
     * owner is used only as the throttle key. The row observed comes from the session phone
     * number.
     */
    fun fetchAccount(owner: String) = object: NetworkBoundResource<User, ResUserDetail>(
        appExecutors) {

        override fun saveCallResult(item: ResUserDetail?) {
            // A null body writes nothing. Otherwise the user row is deleted if present and
            // reinserted, and all wallet accounts of that phone number are replaced by the reply's
            // virtualAccounts, so an empty list leaves the user with none.
            item?.let {
                val existing = userDao.getByKey(item.noHp)
                val newUser = item.toCustomer()
                if (existing != null) {
                    userDao.deleteByKey(newUser.noHp)
                }
                userDao.insert(newUser)

                // Clearing before inserting stops accounts missing from the reply from staying in
                // the table.
                walletAccountDao.deleteByUser(newUser.noHp)
                for (acc in item.virtualAccounts) {
                    walletAccountDao.insert(acc.toAccountInfo(item.noHp))
                }
            }
        }

        // With no stored row it always fetches. With a cached row it fetches only when
        // throttle.allow(owner) returns true.
        override fun shouldFetch(data: User?): Boolean = data == null || throttle.allow(owner)

        override fun loadFromDb(): LiveData<User> = userDao.observeByKey(session.getNoHp())

        override fun createCall(): LiveData<ApiResponse<ResUserDetail>> = accountApi.getAccountDetail()
    }.result

    /**
     * Makes the same writes as fetchAccount's saveCallResult, but with no throttle or local read.
     * Every call hits the network and the reply is returned as processed, null included.
     */
    fun fetchUserDetails() = object: NetworkOnlyResource<ResUserDetail, ResUserDetail>(appExecutors) {

        override fun processResponse(item: ResUserDetail?): ResUserDetail? {
            item?.let {
                val existing = userDao.getByKey(item.noHp)
                val newUser = item.toCustomer()
                if (existing != null) {
                    userDao.deleteByKey(newUser.noHp)
                }
                userDao.insert(newUser)

                walletAccountDao.deleteByUser(newUser.noHp)
                for (acc in item.virtualAccounts) {
                    walletAccountDao.insert(acc.toAccountInfo(item.noHp))
                }
            }
            return item
        }

        override fun createCall(): LiveData<ApiResponse<ResUserDetail>> = accountApi.getAccountDetail()
    }.result
}

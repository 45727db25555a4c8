/*
 * Holds the main screen's shared state: the selected page, the tab index, the repositories and
 * four random string keys. Each reset method stores a new UUID in its key. LiveData built with
 * switchMap on refreshKey or walletKey starts a new fetch whenever that key changes, so resetting
 * a key is how a screen asks for fresh data. The init block seeds every key once, so the first
 * observer triggers an initial load. The load methods build one-off resource objects and return
 * their result LiveData.
 */
package app.dashboard

import android.app.Application
import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.ewallet.repository.AppRepository
import app.ewallet.repository.BankAccountSyncResource
import app.ewallet.repository.MerchantBannerResource
import app.ewallet.repository.FlashSaleResource
import app.ewallet.repository.BannerListResource
import app.ewallet.repository.InvoiceListResource
import app.ewallet.repository.ProfileRepository
import app.ewallet.repository.Repository
import app.ewallet.repository.TransactionRepository
import app.model.BankAccount
import app.model.User
import app.model.response.BannerList
import app.model.response.InvoiceOrder
import app.model.response.MerchantListBanner
import app.model.response.ResUserDetail
import app.net.model.ApiResponse2
import app.network.request.PagedRequest
import app.network.request.ReqPaging
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.util.UUID
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.ui.main.MainActivity
import androidx.lifecycle.Transformations

class MainViewModel(application: Application) : AndroidViewModel(application) {
    val cardRepository = Repository(application, AppExecutors.getInstance())
    val userRepository = AppRepository(application, AppExecutors.getInstance())
    val historyRepository = TransactionRepository(application, AppExecutors.getInstance())
    val  settingDao = AppDatabase.getInstance(application).settingDao
    val currentTab = MutableLiveData<MainActivity.Page>()
    /**
     * Only a change in these values matters, not what the strings contain.
     */
    var refreshKey = MutableLiveData<String>()
    var walletKey = MutableLiveData<String>()
    var historyKey = MutableLiveData<String>()
    var accountKey = MutableLiveData<String>()
    var tabIndex = MutableLiveData<Int>()
    val profileRepository = ProfileRepository(application, AppExecutors.getInstance())
    /**
     * Keys are assigned through value (setValue), so the model has to be created on the main
     * thread, and every reset call has the same requirement.
     */
    init {
        currentTab.value = MainActivity.Page.DASHBOARD
        resetRefreshKey()
        resetWalletKey()
        resetHistoryKey()
        resetAccountKey()
    }
    fun resetHistoryKey() {
        historyKey.value = UUID.randomUUID().toString()
    }
    fun resetAccountKey() {
        accountKey.value = UUID.randomUUID().toString()
    }

    fun resetWalletKey() {
        walletKey.value = UUID.randomUUID().toString()
    }

    fun resetRefreshKey() {
        refreshKey.value = UUID.randomUUID().toString()
    }

    /**
     * Always requests page 0 in DESC order for the given banner type, and every call builds a new
     * resource and so a new LiveData.
     */
    fun loadBannersByType(type: String): LiveData<ApiResponse2<BannerList>>
    {
        return BannerListResource(historyRepository, PagedRequest(0, "DESC", type), historyRepository.appExecutors).result
    }
    fun loadFlashSaleMerchants(data: ReqPaging): LiveData<ApiResponse2<MerchantListBanner>> {
        // Builds a FlashSaleResource resource for the given request and returns its result.
        return FlashSaleResource(historyRepository, data, historyRepository.appExecutors).result
    }

    /**
     * Merchant banners (the dashboard's special merchants) for the given paging request.
     */
    fun loadMerchantBanners(data: ReqPaging): LiveData<ApiResponse2<MerchantListBanner>> =
        MerchantBannerResource(historyRepository, data, historyRepository.appExecutors).result

    /**
     * Assigns through setValue, so it must be called on the main thread; CompletionListener uses
     * it to select tab 1.
     */
    fun setTabIndex(tab: Int) {
        tabIndex.value = tab
    }

    companion object {
        /**
         * The helpers receive the view model explicitly, because the companion object has no
         * instance of its own.
         */
        fun fetchBankAccountsByOwner(viewModel: MainViewModel, owner: String): LiveData<ApiResponse2<List<BankAccount>>> {
            return BankAccountSyncResource(viewModel.userRepository, owner, viewModel.userRepository.appExecutors).result
        }

        fun fetchCardByOwner(
            viewModel: MainViewModel,
            owner: String
        ): LiveData<ApiResponse2<List<InvoiceOrder>>> {
            return InvoiceListResource(viewModel.historyRepository, viewModel.historyRepository.appExecutors).result
        }

        /**
         * Delegates straight to the user repository with the given owner string.
         */
        fun fetchProfileByOwner(
            viewModel: MainViewModel,
            owner: String
        ): LiveData<ApiResponse2<User>> {
            return viewModel.userRepository.fetchAccount(owner)
        }
    }
    /**
     * Each new refreshKey value makes switchMap drop the previous source and call
     * fetchProfileByOwner with that key string as the owner. Every call to this method builds a
     * separate switchMap LiveData.
     */
    fun getDashboardLiveData(): LiveData<ApiResponse2<User>> = Transformations.switchMap(refreshKey)
    { fetchProfileByOwner(this, it) }
    /**
     * Not tied to any key; each call returns whatever LiveData the repository gives back.
     */
    fun getProfileLiveData(): LiveData<ApiResponse2<ResUserDetail>> = userRepository.fetchUserDetails()
    /**
     * Same pattern as the dashboard data, but tied to walletKey, and one instance, so a screen that
     * observes it again can first remove its earlier observer.
     */
    private val walletData: LiveData<ApiResponse2<List<InvoiceOrder>>> by lazy {
        // Built on first access and reused after that; calling resetWalletKey then triggers a
        // fresh fetchCardByOwner.
        Transformations.switchMap(walletKey) { fetchCardByOwner(this, it) }
    }
    fun getWalletLiveData() = walletData
}

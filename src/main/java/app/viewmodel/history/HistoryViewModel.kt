/*
 * Supplies data for the history screen. loadHistoryPage turns a NotificationRequest into the
 * LiveData of a paging network resource, and fetchDetail does the same for one item by its
 * reference id. Both use the TransactionRepository and its executors. requestPage only stores a
 * page and size request in requests for observers.
 */
package app.viewmodel.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.core.AppExecutors
import app.core.SessionManager
import app.model.Notification
import app.model.response.ResNotification
import app.net.model.ApiResponse2
import app.network.request.NotificationRequest
import app.network.request.ReadNotificationRequest
import app.ewallet.repository.ReadNotificationResource
import app.ewallet.repository.NotificationPagingResource
import app.ewallet.repository.TransactionRepository
import app.payment.support.EmptyLiveData
import net.velrolia.ewallet.AppDatabase

class HistoryViewModel(
    application: Application
) : AndroidViewModel(application) {

    val dao = AppDatabase.getInstance(application).pagedHistoryDao()
    val repository = TransactionRepository(application, AppExecutors.getInstance())

    var requests = MutableLiveData<NotificationRequest>()

    init {
        // The paged history list is built here but not kept.
        val config = PagedList.Config.Builder()
            .setPageSize(20)
            .setPrefetchDistance(10)
            .setEnablePlaceholders(true)
            .setInitialLoadSizeHint(10)
            .build()
        LivePagedListBuilder(dao.getPagedItems(SessionManager.getInstance().noHp), config).build()
    }

    fun loadHistoryPage(h: NotificationRequest?): LiveData<ApiResponse2<ResNotification>> {
        // A null request makes no network call and returns an empty LiveData instead.
        h?.let {
            return NotificationPagingResource(repository, it, repository.appExecutors).liveData
        }
        return EmptyLiveData.empty<ApiResponse2<ResNotification>>()
    }

    fun requestPage(page: Int, size: Int) {
        // Setting value directly must happen on the main thread.
        requests.value = NotificationRequest(page, size)
    }

    fun fetchDetail(reffId: String): LiveData<ApiResponse2<Notification>> {
        return ReadNotificationResource(repository, ReadNotificationRequest(reffId), repository.appExecutors).liveData
    }
}

package app.data.dao

import androidx.paging.DataSource
import app.model.Notification

interface NotificationDao {

    /**
     * Scoped to one userId; the returned DataSource.Factory is typed on Int and Notification.
     */
    fun getPagedItems(userId: String): DataSource.Factory<Int, Notification>
}

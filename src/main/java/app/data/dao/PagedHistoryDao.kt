package app.data.dao

import app.model.Notification2

interface PagedHistoryDao {

    /**
     * Scoped to one userId; the returned d.u.e_2.a is typed on Int and Notification2.
     */
    fun getPagedItems(userId: String): d.u.e_2.a<Int, Notification2>
}

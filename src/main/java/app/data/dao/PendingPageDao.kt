/*
 * Holds PendingPage records and offers a nullable lookup of the current one.
 */
package app.data.dao

import app.model.PendingPage

interface PendingPageDao {

    fun getCurrent(): PendingPage?

    fun insert(pendingPage: PendingPage): Long

    fun update(pendingPage: PendingPage)

    fun clearAll()
}

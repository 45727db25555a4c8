/*
 * Stores PendingCart rows, which are read back one page at a time by page number.
 */
package app.data.dao

import app.model.PendingCart

interface PendingCartDao {

    fun getPage(page: Int): List<PendingCart>

    fun insert(pendingCart: PendingCart)

    fun clearAll()
}

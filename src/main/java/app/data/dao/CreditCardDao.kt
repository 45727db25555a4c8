/*
 * Keeps credit card accounts per user id, which can be observed as LiveData, saved as a list, or
 * deleted together.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.CreditCardAccount

interface CreditCardDao {

    fun observeByUser(userId: String): LiveData<List<CreditCardAccount>>

    fun saveAll(userId: String, accounts: List<CreditCardAccount>)

    fun deleteByUser(userId: String)
}

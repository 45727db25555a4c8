/*
 * Declares per-user storage of bank account payment methods, which are read back as an observable
 * LiveData list.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.BankAccount

interface BankAccountDao {

    fun getPaymentMethods(userId: String): LiveData<List<BankAccount>>

    fun savePaymentMethods(userId: String, methods: List<BankAccount>)

    fun deleteByUser(userId: String)
}

/*
 * Keeps wallet accounts per user id, read either as a single nullable account or as an observable
 * LiveData list.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import app.model.WalletAccount

interface WalletAccountDao {

    fun getByUser(userId: String): WalletAccount?

    fun observeByUser(userId: String): LiveData<List<WalletAccount>>

    fun insert(walletAccount: WalletAccount): Long

    fun deleteByUser(userId: String)
}

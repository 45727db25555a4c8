/*
 * Keeps the locally stored bank-account list in sync with the account API. Rows are read from
 * bankAccountDao under the session's noHp, and shouldFetch decides whether to hit the network.
 * Each server BankAccount is mapped into the local model and saved under that same noHp.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.core.AppExecutors
import app.model.BankAccount
import app.network.api.NetworkBoundResource

class BankAccountSyncResource(private val repository: AppRepository, private val phone: String, appExecutors: AppExecutors)
    : NetworkBoundResource<List<BankAccount>, List<app.model.response.BankAccount>>(appExecutors) {
    override fun loadFromDb(): LiveData<List<BankAccount>> {
        return repository.bankAccountDao.getPaymentMethods(repository.session.noHp)
    }

    override fun shouldFetch(data: List<BankAccount>?): Boolean {
        // A fetch happens when nothing is cached, or when the throttle allows the phone key passed
        // in, which is not the session's noHp used by loadFromDb.
        return data == null || repository.throttle.allow(phone)
    }

    override fun createCall(): LiveData<ApiResponse<List<app.model.response.BankAccount>>> {
        return repository.accountApi.getBankList()
    }

    override fun saveCallResult(response: List<app.model.response.BankAccount>?) {
        // A null reply writes nothing, so the previously stored rows stay. An empty list still
        // reaches savePaymentMethods as an empty list.
        if (response == null) return
        val list = response.map {
            // A null namaRekening becomes an empty string. The other constructor fields are copied
            // as they come.
            val item =
                BankAccount(it.id,
                    repository.session.noHp,
                    it.noRekening,
                    it.namaRekening ?: "",
                    it.bankId,
                    it.bankName)
            // label, alias and isPrimary are set after construction, from kodeBI, kodeSWIFT and
            // verified respectively.
            item.label = it.kodeBI
            item.alias = it.kodeSWIFT
            item.isPrimary = it.verified
            item
        }
        // Rows are saved under session.noHp, the same key loadFromDb observes.
        repository.bankAccountDao.savePaymentMethods(repository.session.noHp, list)
    }
}

/*
 * Keeps the stored credit-card list for the session user in sync with the account API. Cached
 * cards are observed from creditCardDao by session.noHp. Every load also calls getCreditCardList,
 * and each CcAccount reply is mapped into a CreditCardAccount and saved under the same noHp.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.net.model.ApiResponse
import app.core.AppExecutors
import app.model.CreditCardAccount
import app.model.response.CcAccount
import app.network.api.NetworkBoundResource

class CardSyncResource(private val repository: AppRepository, appExecutors: AppExecutors)
    : NetworkBoundResource<List<CreditCardAccount>, List<CcAccount>>(appExecutors) {
    override fun loadFromDb(): LiveData<List<CreditCardAccount>> {
        return repository.creditCardDao.observeByUser(repository.session.noHp)
    }

    override fun shouldFetch(data: List<CreditCardAccount>?): Boolean {
        // Always true, so the network is called on every load even when cached cards exist.
        return true
    }

    override fun createCall(): LiveData<ApiResponse<List<CcAccount>>> {
        return repository.accountApi.getCreditCardList()
    }

    override fun saveCallResult(response: List<CcAccount>?) {
        // A null reply leaves the stored cards untouched. An empty list is still passed to
        // saveAll.
        if (response == null) return
        val list = response.map {
            // Arguments are positional: it.id, it.cardNumber and it.userProfileName each fill two
            // parameters. Any change to the CreditCardAccount constructor order must be mirrored
            // here.
            CreditCardAccount(it.id,
                    repository.session.noHp,
                    it.cardNumber,
                    it.userProfileName,
                    it.id,
                    it.issuerId,
                    it.issuerName,
                    it.userProfileId,
                    it.userProfileName,
                    it.cardName,
                    it.cardNumber,
                    it.expiredDate,
                    it.cvv,
                    it.verifyCode,
                    it.verified)
        }
        // Cards are saved under session.noHp, the key loadFromDb observes, so the observer sees
        // the new rows.
        repository.creditCardDao.saveAll(repository.session.noHp, list)
    }
}

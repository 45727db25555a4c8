/*
 * Serves a Store from the local database while always refreshing it from the network. Each fetch
 * asks getStoreByCode for key and saves the reply as a StoreInfo row plus a Store update. The
 * observed row is found by the last ':'-separated part of key.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.Store
import app.model.StoreInfo
import app.model.response.StoreInfo as StoreInfoResponse
import app.net.model.ApiResponse
import app.network.api.NetworkBoundResource

class StoreInfoResource(
    private val  repository: TransactionRepository,
    private val key: String,
    appExecutors: AppExecutors) : NetworkBoundResource<Store, StoreInfoResponse>(appExecutors) {

    /**
     * Returning true means a fetch happens even when a cached Store exists.
     */
    override fun shouldFetch(data: Store?): Boolean {
        return true
    }

    override fun createCall(): LiveData<ApiResponse<StoreInfoResponse>> {
        return repository.transactionService.getStoreByCode(key)
    }

    override fun loadFromDb(): LiveData<Store> {
        // Rows are saved under the store info id, the last part of a store code ("C:000001:42"
        // observes "42"); a key without ':' is used whole.
        val xl = key.split(":")
        return repository.storeDao.observeByKey(xl.last())
    }

    /**
     * A null reply writes nothing. The ids line up with loadFromDb: a reply with id 42 is saved as
     * "42", the same key that "C:000001:42" observes.
     */
    override fun saveCallResult(i: StoreInfoResponse?) {
        i?.let {
            repository.storeDao.insert(
                StoreInfo(
                    storeInfoId = i.id.toString(),
                    msisdn = i.msisdn,
                    name = i.name,
                    email = i.email,
                    address = i.address,
                    active = i.active,
                    idType = i.idType,
                    idNo = i.idNo,
                    i.role,
                    i.connectId,
                    avatar = i.avatar,
                    level = i.level,
                    qr = i.qr,
                    merchantId = i.merchantId
                )
            )
            // Fields that the reply does not carry are written as empty strings.
            repository.storeDao.update(Store(i.id.toString(), i.store.id.toString(), i.store.storeName, i.store.storeAddress, "",  i.store.storeLogo, i.store.storeBanner, "",  i.store.storePhone, i.store.qr, "", i.store.autoConfirm))
        }
    }
}

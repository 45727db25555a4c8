/*
 * Sends a profile update to accountApi.updateAccount. On a non-null reply it writes fields from
 * the same request onto the stored user row for the session phone number.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqUpdateProfile

class SyncProfileFields(
    private val repository: AppRepository,
    private val profile: ReqUpdateProfile,
    appExecutors: AppExecutors
): NetworkOnlyResource<String, String>(appExecutors) {

    override fun processResponse(item: String?): String? {
        // A null body returns null and leaves the stored user unchanged.
        item ?: return null
        repository.run {
            val activeKey = session.getNoHp()
            // If no row exists for the session phone number, nothing is written, but the reply is
            // still returned.
            userDao.getByKey(activeKey)?.let {
                it.address = profile.address
                it.referralCode = profile.birthDate
                it.photoUrl = profile.birthPlace
                it.passwordHash = profile.gender
                userDao.update(it)
            }
            // This return leaves processResponse itself, because run is inline.
            return item
        }
    }

    override fun createCall(): LiveData<ApiResponse<String>> {
        return repository.accountApi.updateAccount(profile)
    }

}

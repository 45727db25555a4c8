/*
 * Sends a ResOCR from the response models as the body of upgradeOcr and yields a plain String.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResOCR
import app.network.api.NetworkOnlyResource

class UpgradeOcrLoader(
    val api: AppRepository,
    val request: ResOCR,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<String, String>(appExecutors) {
    override fun createCall() = api.accountApi.upgradeOcr(request)
}

package app.ewallet.repository

import app.core.AppExecutors
import app.model.response.ResReferralCode
import app.network.api.NetworkOnlyResource

class ReferralCodeLoader(
    val api: AppRepository,
    val code: String,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<ResReferralCode, ResReferralCode>(appExecutors) {
    /**
     * Looks up a referral code through publicAccountApi, not the transaction service.
     */
    override fun createCall() = api.publicAccountApi.checkReferral(code)
}

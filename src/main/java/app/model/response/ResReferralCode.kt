package app.model.response

import java.io.Serializable

/**
 * The answer to a referral-code check (GET /account/check/referral/{code}); callers read only its status.
 */
class ResReferralCode : Serializable

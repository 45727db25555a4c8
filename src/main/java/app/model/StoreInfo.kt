package app.model

import java.io.Serializable

/**
 * Every field is in the constructor, so equality and copy cover them all; role, connectId and
 * avatar may be null.
 */
data class StoreInfo(val storeInfoId: String,
                 val msisdn: String,
                 val name: String,
                 val email: String,
                 val address: String,
                 val active: Int,
                 val idType: String,
                 val idNo: String,
                 val role: Int?,
                 val connectId: String?,
                 val avatar: String?,
                 val level: Int,
                 val qr: String,
                 val merchantId: String): Serializable

/*
 * Typealiases that give response classes the names their callers use; an alias creates no new
 * type, so each name is fully interchangeable with its target.
 */
package app.model.response

// The names the API interfaces and their callers use for these response classes.
typealias AppVersion = ResAppVersion
typealias Balance = ResBalance
typealias BcaAuthToken = ResBCAOneclickAuth
typealias CcAccount = ResCCAccount
typealias CheckPpobProduct = ResCheckPpobProduct
typealias ConfirmationPromo = ResConfirmationPromo
typealias InvoiceOrder = ResInvoiceOrder
typealias MembershipData = ResMembershipData
typealias OtpOneKlikResponse = ResOtpOneKlik
typealias PaymentHistory = ResPaymentHistory
typealias PulsaPriceList = ResHargaPulsa
typealias UserInfo = ResUserInfo
typealias UserProfile = ResUserProfile
/**
 * This alias points at a class without the Res prefix, unlike most targets here.
 */
typealias ResPaymentOrder = QrCashierPayment
/**
 * OriginInfo and ResDetailOrigin name the same class, ResOrigin, so two overloads taking each of
 * them would clash.
 */
typealias OriginInfo = ResOrigin
typealias ResDetailOrigin = ResOrigin
typealias PosSubOrder = ResPosSubOrder
typealias PosOrderPayment = ResPosOrderPayment
typealias ShippingOrder = ResShippingOrder
typealias StoreSchedule = Schedule
typealias CheckPromo = ResCheckPromo
typealias ResMsisdnOneKlik = MsisdnOneklikResponse
typealias ResStoreInfo = StoreInfo

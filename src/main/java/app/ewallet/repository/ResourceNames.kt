package app.ewallet.repository

/*
 * The names callers in other packages use for resources of this package. Each name stands for the
 * resource that makes the same call, with the same repository, arguments and result.
 */

/** POST /b2c/trx/v2/payment with a PPOB payment through [PpobRepository]. */
internal typealias PaymentPpobResource = PaymentResource

/** PLN inquiry, POST /b2c/trx/inquiry/ppob through [PpobRepository]. */
typealias PlnProductInfoResource = FetchPlnBill

/** Telephone bill inquiry, POST /b2c/trx/inquiry/ppob through [PpobRepository]. */
typealias PhoneBillInfoResource = FetchTelkomBill

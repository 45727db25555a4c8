package app.network.request

// The names the API interfaces and their callers use for these request classes.
typealias ReqVerifyOtp = ReqVerifyOTP
typealias ReqChangePin = ReqChangePIN
typealias Promo = SelectedPromoRequest
typealias ShippingInfo = ReqShippingAddress
typealias WithdrawHistoryContent = WithDrawHistory
typealias ReqCourierList = CourierListRequest

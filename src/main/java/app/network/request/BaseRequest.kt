package app.network.request

/**
 * Common base of the payment requests sent as JSON bodies.
 */
abstract class BaseRequest : PaymentMethodRequest()

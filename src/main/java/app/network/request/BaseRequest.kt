package app.network.request

import java.io.Serializable

/**
 * Common base of the payment requests sent as JSON bodies.
 */
open class BaseRequest : Serializable

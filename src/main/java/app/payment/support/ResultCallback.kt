/*
 * A two-outcome callback: an error message, or an untyped result that may be null.
 */
package app.payment.support

interface ResultCallback {

    fun onError(error: String)
    fun onSuccess(data: Any?)
}

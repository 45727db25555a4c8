/*
 * Submits the given string through fragment.callback.onPasswordSubmit, with an empty first
 * argument and true.
 */
package app.ui.dialog

internal class AccountQueryAction(private val fragment: FingerPrintFragment) : Function1<String, Unit> {
    override fun invoke(it: String) {
        fragment.callback.onPasswordSubmit("", it, true)
    }
}

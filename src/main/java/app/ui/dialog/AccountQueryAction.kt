package app.ui.dialog

internal class AccountQueryAction(private val viewModel: FingerPrintDialog) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Forwards the entered value as the second argument to submit, with an empty first
        // argument and true.
        viewModel.callback.submit("", it, true)
    }
}

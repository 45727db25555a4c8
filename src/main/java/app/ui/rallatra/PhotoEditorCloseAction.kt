package app.ui.rallatra

/**
 * Close action of the photo editor opened from the BPJS health card form: closing keeps the form as
 * it is.
 */
object PhotoEditorCloseAction : () -> Unit {
    override fun invoke() {}
}

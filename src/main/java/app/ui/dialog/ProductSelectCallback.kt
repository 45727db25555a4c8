package app.ui.dialog

import app.model.response.ResDetailProductPpob

/**
 * Forwards the tapped item to the dialog's callback, then dismisses the dialog.
 */
class ProductSelectCallback(val dialog: PropertyListDialog) : (ResDetailProductPpob) -> Unit {
    /**
     * The callback runs before dismiss, while the dialog is still attached.
     */
    override fun invoke(property: ResDetailProductPpob) {
        dialog.onSelected?.invoke(property)
        dialog.dismiss()
    }

}

/*
 * Hands the chosen product to onCitySelected, then dismisses the owning dialog.
 */
package app.ui.dialog

import app.model.response.ResDetailProductPpob

class ResultForwarder(
    val owner: PostalCodeDialog,
) : (ResDetailProductPpob) -> Unit {
    override fun invoke(p1: ResDetailProductPpob) {
        owner.onCitySelected(p1)
        owner.dismiss()
    }
}

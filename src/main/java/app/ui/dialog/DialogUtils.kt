package app.ui.dialog

import androidx.fragment.app.FragmentManager

/**
 * The notice the PPOB screens show when a feature is switched off or cannot be checked. The screens call it
 * under several names; each shows the same information dialog.
 */
object DialogUtils {

    private fun showUnavailable(fm: FragmentManager) = InfoDialogFragment.showInfoDialog(
        fm, "Information", "This feature is not available at the moment. Please try again later.", "OK") {}

    fun showFeatureUnavailable(fm: FragmentManager) = showUnavailable(fm)

    fun showUnavailableDialog(fm: FragmentManager) = showUnavailable(fm)

    fun showFeatureUnavailableDialog(fm: FragmentManager) = showUnavailable(fm)

    fun showFeatureInactiveDialog(fm: FragmentManager) = showUnavailable(fm)

    fun showErrorDialog(fm: FragmentManager) = showUnavailable(fm)
}

/*
 * Shows MoreFragment's data layout and hides its progress view, the same toggle
 * ObserveStatusAction applies on success or error.
 */
package app.dashboard

import android.view.View
import android.widget.LinearLayout
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class ShowContentAction(private val fragment: MoreFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.requireView().findViewById<LinearLayout>(R.id.linearData).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
            View.GONE
    }
}

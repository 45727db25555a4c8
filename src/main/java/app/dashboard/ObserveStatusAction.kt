/*
 * Runs logout through MoreFragment's profileViewModel and turns each status into UI changes on
 * that fragment. invoke starts the request and observes its LiveData with the fragment as
 * lifecycle owner. onStatusChanged shows a progress view while loading, and restores the content
 * on success or error. On success it returns to the splash screen and clears user data from
 * Firebase Analytics. On error it shows an alert.
 */
package app.dashboard

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.core.SessionManager
import app.util.getStringRes
import app.net.model.ApiResponse2
import app.ui.dialog.AlertDialogs
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.SplashActivity

/**
 * Acts as a plain function object, so it can be passed wherever a Function0 callback is expected.
 */
class ObserveStatusAction(private val fragment: MoreFragment,private val context: Context) : Function0<Unit> {
    override fun invoke() {
        // Observing with the fragment as lifecycle owner means status changes are only delivered
        // while the fragment is active.
        fragment.profileViewModel.logout().observe(fragment, Observer { response ->
            onStatusChanged(fragment, context, response)
        })
    }

    companion object {

        /**
         * A null response, or a status outside the three handled ones, reaches the empty else
         * branch and leaves the views unchanged.
         */
        fun onStatusChanged(fragment: MoreFragment, context: Context, response: ApiResponse2<String>?){
            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    fragment.requireView().findViewById<LinearLayout>(R.id.linearData).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                        View.GONE

                    // Needs the hosting activity; if the fragment is detached the session and
                    // analytics reset below is skipped entirely.
                    val mContext = fragment.activity
                    if (mContext != null) {
                        // The splash screen is started before this activity finishes, so the app
                        // does not drop to whatever was beneath it.
                        SplashActivity.restartSplash(mContext)
                        // Stores fragment.userCode as the session's noHp; TransferFragment
                        // compares this value to reject transfers to the user's own number.
                        SessionManager.getInstance().noHp = fragment.userCode.toString()
                        mContext.finish()

                        // finish() only schedules the close, so these analytics resets still run
                        // after it.
                        fragment.firebaseAnalytics.setUserId("")
                        fragment.firebaseAnalytics.setUserProperty("user_id", "")
                        fragment.firebaseAnalytics.setUserProperty("device_id", "")
                        fragment.firebaseAnalytics.setUserProperty("firebase_token", "")
                    }
                }
                ApiResponse2.Status2.ERROR -> {
                    fragment.requireView().findViewById<LinearLayout>(R.id.linearData).visibility =
                        View.VISIBLE
                    fragment.requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                        View.GONE

                    // Uses NoOpAction as the positive action, so pressing the button only closes
                    // the dialog.
                    AlertDialogs.openDialogWithPositive(
                        AlertDialogs.AlertType.ERROR,
                        AlertDialogs.AlertStyle.DEFAULT,
                        getStringRes(context, R.string.lbl_error),
                        getStringRes(context, R.string.lbl_opps),
                        fragment.getString(R.string.lbl_oke),
                        fragment.childFragmentManager,
                        NoOpAction
                    )
                }
                // The data layout is hidden while the request runs, so only the progress view is
                // visible.
                ApiResponse2.Status2.LOADING -> {
                    fragment.requireView().findViewById<LinearLayout>(R.id.linearData).visibility =
                        View.GONE
                    fragment.requireView().findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                        View.VISIBLE
                }
                else -> {}
            }
        }
    }
}

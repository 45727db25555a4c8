/*
 * Shows the final registration screen. Its next button logs a "signup_successful" analytics event
 * and then opens the main activity. The analytics instance is created in onCreate, before any
 * button click can reach onNextClick.
 */
package app.auth.otp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class RegisterSuccessFragment : Fragment() {

    private lateinit var analytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FirebaseAnalytics.getInstance(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached to an activity when its view is
        // created.
        ViewModelProviders.of(activity!!).get(RegisterViewModel::class.java)
        return inflater.inflate(R.layout.fragment_register_success, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatButton>(R.id.vBtnNext).setOnClickListener { onNextClick(it) }
    }

    private fun onNextClick(it: View?) {
        analytics.logEvent("signup_successful", null)
        // If the fragment is detached by the time of the click, activity is null and no navigation
        // happens, although the event has already been logged.
        activity?.run {
            MainActivity.launch(this)
        }
    }
}

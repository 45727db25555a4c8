/*
 * The last screen of the forgot-password flow. Its one button calls the activity's onBackPressed,
 * and what happens next depends on the activity's own back handling. The layout is inflated in
 * onCreateView, and the button is wired in onActivityCreated, once the view exists for the
 * synthetic lookup.
 */
package app.forgetpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.fragment_forgetpassword_success.*
import net.velrolia.ewallet.R

class SuccessFragment: Fragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        vBtnLogin.setOnClickListener { onBackClicked(it) }
    }

    private fun onBackClicked(v: View) {
        // If the fragment is detached, activity is null and the click does nothing.
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewModel = ViewModelProviders.of(activity!!).get(ForgotPasswordViewModel::class.java)

        return inflater.inflate(
            R.layout.fragment_forgetpassword_success,
            container,
            false
        )
    }
}

/*
 * Drives the login screen from the AuthViewModel's step LiveData, mapping each emitted step to a
 * fragment shown in vLoginFrame. The phone-and-password page is the root, so showing it clears the
 * fragment back stack, while later pages are pushed onto it. Back presses do not pop fragments
 * directly: they set the step back to the phone page, and the observer then swaps the fragment.
 * The view model is created and observed in onCreate, before any back press can read it.
 */
package net.velrolia.ewallet.ui.login

import android.Manifest
import android.os.Bundle
import android.transition.Explode
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.loader.AuthViewModel
import app.loader.LoginPasswordFragment
import app.loader.LoginPhonePasswordFragment
import app.core.SessionManager
import app.ui.BaseActivity
import net.velrolia.ewallet.R

class LoginActivity : BaseActivity() {
    lateinit var viewModel: AuthViewModel
    /**
     * Last non-null step handed to onPageChanged; onBackPressed uses it to choose between
     * resetting the step and finishing.
     */
    private var currentPage: AuthViewModel.AuthStep? = null

    private fun onPageChanged(page: AuthViewModel.AuthStep?) {
        if (page == null) {
            return
        }

        currentPage = page

        val fragment = when (page) {
            AuthViewModel.AuthStep.PHONE_PASSWORD_INPUT -> LoginPhonePasswordFragment().apply {
                enterTransition = Explode()
                exitTransition = Explode()
            }
            AuthViewModel.AuthStep.PASSWORD -> LoginPasswordFragment().apply {
                enterTransition = Explode()
                exitTransition = Explode()
            }
            else -> null
        }

        // Steps other than the two handled ones yield no fragment, so nothing is replaced, but
        // currentPage still records them and back will reset to the phone page.
        fragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.vLoginFrame, it)
            if (page != AuthViewModel.AuthStep.PHONE_PASSWORD_INPUT) {
                transaction.addToBackStack(null)
            } else {
                // A null name with the inclusive flag drops every back stack entry, so after
                // returning from PASSWORD there is no fragment entry left to go back to.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            transaction.commit()
        }
    }

    override fun onBackPressed() {
        // Any later step returns to the phone input page; on that page the activity closes.
        if (currentPage != AuthViewModel.AuthStep.PHONE_PASSWORD_INPUT) {
            val page = AuthViewModel.AuthStep.PHONE_PASSWORD_INPUT
            // Skipping the assignment when the step already matches avoids re-emitting the same
            // value to the observer.
            if (viewModel.stepState.value != page) {
                viewModel.stepState.value = page
            }
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        SessionManager.getInstance().lock = false
        SessionManager.getInstance().noHp

        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.CALL_PHONE), 0,
        )
        viewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        viewModel.stepState.observe(this) {
            onPageChanged(it)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
    }
}

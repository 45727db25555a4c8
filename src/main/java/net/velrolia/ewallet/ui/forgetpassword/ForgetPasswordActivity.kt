/*
 * Runs the forgot-password flow as four fragments swapped into one frame: 0 phone input, 1
 * password, 2 OTP and 3 success. The view model's otpCounter value decides which one shows.
 * onCreate fills the view model's request with the phone number extra, observes otpCounter and
 * then asks for step 0. Each emission goes through onStepChanged, which records the step and
 * replaces the fragment. Back asks the view model for the previous step, while Next only toggles
 * the view model's submitRequested flag and does not change the step here.
 */
package net.velrolia.ewallet.ui.forgetpassword

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.transition.Slide
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_forgetpassword.*
import net.velrolia.ewallet.R
import app.forgetpassword.ForgotPasswordOtpFragment
import app.forgetpassword.ForgotPasswordViewModel
import app.forgetpassword.PasswordFragment
import app.forgetpassword.PhoneInputFragment
import app.forgetpassword.SuccessFragment
import app.network.request.ForgotPasswordRequest
import app.ui.LockScreenActivity
import timber.log.Timber

class ForgetPasswordActivity : LockScreenActivity() {
    /**
     * Last step received from otpCounter; onBackPressed reads it to choose between finishing and
     * going back one step.
     */
    var step: Int = 0
    lateinit var _vm: ForgotPasswordViewModel
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgetpassword)
        _vm = ViewModelProviders.of(this)[ForgotPasswordViewModel::class.java]
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = Bundle()
        bundle.putString("screen_name", "Forgot Password")
        bundle.putString("screen_class", "ForgetPasswordActivity")
        mFirebaseAnalytics.logEvent("screen_view", bundle)
        // Only the phone number comes from the launching intent, falling back to an empty string
        // when the extra is absent; the other two request fields start empty.
        _vm.reqForgotPassword =
            ForgotPasswordRequest(intent.getStringExtra("phoneNo") ?: "", "", "")

        //initialize component
        _vm.otpCounter.observe(this, Observer {
            onStepChanged(this, it)
        })
        vBtnBack.setOnClickListener {
            onBackClicked(this, it)
        }
        vBtnNext.setOnClickListener {
            onNextClicked(this, it)
        }
        // Asks for step 0 after the observer is attached; the first fragment appears only when
        // otpCounter emits and onStepChanged runs.
        _vm.updateOtpCounter(0)
    }

    companion object {
        /**
         * A null phoneNo puts a null extra into the intent, which onCreate turns into an empty
         * string.
         */
        fun start(source: Activity, phoneNo: String?) {
            val intent = Intent(source, ForgetPasswordActivity::class.java).apply {
                putExtra("phoneNo", phoneNo)
            }
            source.startActivity(intent)
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
        }

        /**
         * A null counter is ignored. Values outside 0 to 3 still update step but build no
         * fragment, so the frame and the page indicator stay as they were.
         */
        fun onStepChanged(activity: ForgetPasswordActivity, intCounter: Int?) {
            intCounter?.let {
                activity.step = it
                activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
                // Header and footer are hidden on the success step and nothing here shows them
                // again; pressing back from step 3 finishes the activity instead of stepping back.
                if (activity.step == 3) {
                    activity.vFooter.visibility = View.GONE
                    activity.vHeader.visibility = View.GONE
                }
                val fragment = when (it) {
                    0 -> {
                        PhoneInputFragment().apply {
                            enterTransition = Slide()
                            exitTransition = Slide()
                        }
                    }
                    1 -> {
                        PasswordFragment().apply {
                            enterTransition = Slide()
                            exitTransition = Slide()
                        }
                    }
                    2 -> {
                        ForgotPasswordOtpFragment().apply {
                            enterTransition = Slide()
                            exitTransition = Slide()
                        }
                    }
                    3 -> {
                        SuccessFragment().apply {
                            enterTransition = Slide()
                            exitTransition = Slide()
                        }
                    }
                    else -> null
                }
                // The indicator moves only when a fragment is built, so it stays in line with what
                // the frame shows.
                fragment?.let {
                    activity.vPagerIndicator.setSelection(activity.step)
                    val fragmentManager = activity.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.vRegisterFrame, it)
                    fragmentTransaction.commit()
                }

            }
        }

        fun onBackClicked(activity: ForgetPasswordActivity, view: View) {
            activity.onBackPressed()
        }

        fun onNextClicked(activity: ForgetPasswordActivity, view: View) {
            // setValue delivers true to active observers at once, while the posted false is
            // applied later on the main thread, so the flag ends false and each click produces a
            // new true.
            activity._vm.submitRequested.postValue(false)
            activity._vm.submitRequested.value = true
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        Timber.d(step.toString())
        // Steps 0 and 3 close the screen. Any other step asks for the one before it: step 2 asks
        // for 1, and the password screen returns once otpCounter emits.
        when (step) {
            0 -> supportFinishAfterTransition()
            3 -> supportFinishAfterTransition()
            else -> _vm.updateOtpCounter(step - 1)
        }
    }
}

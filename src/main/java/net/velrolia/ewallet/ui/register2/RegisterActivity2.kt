/*
 * Runs a four-page sign-up flow from SignupViewModel's step LiveData and logs each page to
 * Firebase Analytics. Each step change writes the page index into a shared bundle, logs a
 * signup_page event and swaps the matching fragment into the frame. Back on the first page logs a
 * cancel event and leaves the activity. On later pages it logs a back event and lowers the step by
 * one.
 */
package net.velrolia.ewallet.ui.register2

import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.auth.otp.OtpFragment
import app.auth.otp.RegisterSuccessFragment
import app.auth.otp.SetPinFragment
import app.ui.register.SignupViewModel
import app.ui.register.RegisterFragment
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R

class RegisterActivity2 : AppCompatActivity() {

  lateinit var viewModel: SignupViewModel
  var currentPage = 0

  lateinit var analytics: FirebaseAnalytics
  /**
   * Reused for every event. onCreate puts the screen name and class into it, and each page change
   * overwrites current_page, so signup_page events carry all three keys.
   */
  val analyticsBundle = Bundle()

  private fun onPageChanged(step: Int?) {
    step?.let {
      currentPage = step

      // For example, step 2 stores "index 2".
      analyticsBundle.putString("current_page", "index $currentPage")
      analytics.logEvent("signup_page", analyticsBundle)

      // RegisterFragment on page 0 gets no transitions. Steps outside 0..3 give null, so the frame
      // is left unchanged.
      val fragment: Fragment? = when (currentPage) {
        0 -> {
          RegisterFragment()
        }
            1-> {
              OtpFragment().apply {
                enterTransition = Slide()
                exitTransition = Explode()
              }
            }
            2 -> {
              SetPinFragment().apply {
                enterTransition = Slide()
                exitTransition = Explode()
              }
            }
            3 -> {
              RegisterSuccessFragment().apply {
                enterTransition = Slide()
                exitTransition = Slide()
              }
            }
            else -> null
          }

          fragment?.let {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.vFrameLayout, fragment)
            fragmentTransaction.commit()
          }
        }
      }

      override fun onBackPressed() {
        if(currentPage == 0) {
          analytics.logEvent("signup_cancel", null)
          super.onBackPressed()
        } else {
          analytics.logEvent("signup_page_back_pressed", null)
          viewModel.setStep(currentPage - 1)
        }
      }

      override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register2)
        // analytics has to be set before the step is observed, because onPageChanged logs through
        // it on the first delivery.
        analytics = FirebaseAnalytics.getInstance(applicationContext)
        analyticsBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "User Registration")
        analyticsBundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Register")
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, analyticsBundle)
        viewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        // A non-null step means the ViewModel was retained, and the observer below receives that
        // step again.
        if (viewModel.step.value == null) viewModel.setStep(0)
        viewModel.step.observe(this, Observer { onPageChanged(it) })
      }

    }

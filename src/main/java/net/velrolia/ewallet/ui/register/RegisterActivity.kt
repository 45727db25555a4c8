/*
 * Drives a six-page sign-up flow from RegisterViewModel's step LiveData. Each step change builds
 * the matching fragment, swaps it into the frame, moves the page indicator, and hides the header
 * and footer on the last page. Back moves the step down by one, exits, or jumps to MainActivity,
 * depending on the page. Next pulses validLiveData. onCreate copies the phone number from the
 * intent only when the ViewModel is fresh, then observes the step and starts at 0 if no step
 * exists yet.
 */
package net.velrolia.ewallet.ui.register

import android.content.Intent
import android.os.Bundle
import android.transition.Explode
import android.transition.Slide
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.nullToEmpty
import app.auth.otp.OtpFragment
import app.auth.otp.PolicyDialogFragment
import app.auth.otp.RegisterPhoneInputFragment
import app.auth.otp.RegisterProfileFragment
import app.auth.otp.RegisterSuccessFragment
import app.auth.otp.RegisterViewModel
import app.auth.otp.SetPinFragment
import kotlinx.android.synthetic.main.activity_register.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity

class RegisterActivity : AppCompatActivity() {

    lateinit var viewModel: RegisterViewModel
    /**
     * Mirrors the last step received by onPageChanged. onBackPressed reads it to choose its
     * branch.
     */
    var currentPage = 0

    private fun onPageChanged(step: Int?) {
        step?.let {
            // Hides the keyboard on every page change.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            currentPage = step
            // Page 5 is the RegisterSuccessFragment page, which is shown without header and
            // footer.
            if (currentPage == 5) {
                vHeader.visibility = View.GONE
                vFooter.visibility = View.GONE
            }
            // A new fragment is built on each change. Steps outside 0..5 yield null: no swap
            // happens and the indicator stays put, though currentPage has already been updated.
            val fragment: Fragment? = when (currentPage) {
                0 -> {
                    RegisterPhoneInputFragment().apply {
                        enterTransition = Slide()
                        exitTransition = Explode()
                    }
                }
                1 -> {
                    RegisterProfileFragment().apply {
                        enterTransition = Slide()
                        exitTransition = Explode()
                    }
                }
                2 -> {
                    PolicyDialogFragment().apply {
                        enterTransition = Slide()
                        exitTransition = Explode()
                    }
                }
                3 -> {
                    OtpFragment().apply {
                        enterTransition = Slide()
                        exitTransition = Explode()
                    }
                }
                4 -> {
                    SetPinFragment().apply {
                        enterTransition = Slide()
                        exitTransition = Explode()
                    }
                }
                5 -> {
                    RegisterSuccessFragment().apply {
                        enterTransition = Slide()
                        exitTransition = Slide()
                    }
                }
                else -> null
            }

            // replace() drops whatever fragment was in the frame and nothing is added to the back
            // stack. Going back is therefore handled by onBackPressed through the step, not by the
            // fragment manager.
            fragment?.let {
                vPagerIndicator.selection = currentPage
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.vRegisterFrame, fragment)
                fragmentTransaction.commit()
            }
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onNextClicked(view: View) {
        // setValue(false) takes effect at once and postValue(true) lands on a later main-thread
        // pass. Each click therefore yields a fresh true emission, even if the value was already
        // true.
        viewModel.validLiveData.value = false
        viewModel.validLiveData.postValue(true)
    }

    override fun onBackPressed() {
        // Step 0 uses the default back behaviour. Step 4 finishes instead of returning to step 3.
        // Step 5 opens MainActivity in a cleared task and finishes this task's activities. Steps 1
        // to 3 go back one page, e.g. 3 becomes 2.
        when (currentPage) {
            0 -> {
                super.onBackPressed()
            }
            4 -> {
                supportFinishAfterTransition()
            }
            5 -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                overridePendingTransition(R.anim.enter, R.anim.exit)
                ActivityCompat.finishAffinity(this)
            }
            else -> {
                viewModel.setStep(currentPage - 1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        viewModel = ViewModelProviders.of(this).get(RegisterViewModel::class.java)
        // A null step means the ViewModel was just created rather than retained across recreation,
        // so the phoneNo extra (passed through nullToEmpty) is copied into the form only once.
        if (viewModel.stepLiveData.value == null) viewModel.registerForm.noHp = nullToEmpty(intent.getStringExtra("phoneNo"))
        // After recreation, LiveData redelivers the retained step when the activity becomes
        // active, so the current page is rebuilt.
        viewModel.stepLiveData.observe(this, Observer { onPageChanged(it) })
        vBtnBack.setOnClickListener { onBackClicked(it) }
        vBtnNext.setOnClickListener { onNextClicked(it) }

        if (viewModel.stepLiveData.value == null) viewModel.setStep(0)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

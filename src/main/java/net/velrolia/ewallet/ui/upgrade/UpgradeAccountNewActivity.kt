/*
 * Runs a two-step upgrade screen: step 1 reveals the benefits panel and step 2 reveals the choose
 * panel, each after a 600 ms loading indicator. currentStep records which step is active, and
 * showStep is the only method that assigns it, so the toolbar navigation, the system back button
 * and the next button all go through it. onCreate starts both step panels hidden, and a shared
 * Handler posts the delayed reveal. The two document rows open TakePhotoUpgradeActivity with a
 * string extra under "kode" that tells it which upload to take.
 */
package net.velrolia.ewallet.ui.upgrade

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.firebase.analytics.FirebaseAnalytics

import app.ui.LockScreenActivity
import app.util.ViewIds

import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class UpgradeAccountNewActivity : LockScreenActivity() {
    lateinit var mFirebaseAnalytics : FirebaseAnalytics
    var currentStep = 1
    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread here. The posted reveals therefore run on the UI thread and may touch views.
     */
    private val stepHandler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_upgrade_account_new)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Upgrade")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Upgrade Page")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(this::onCancelClicked)

        // Both panels start hidden, so only the loading indicator shows until the first delayed
        // reveal from showStep(1) runs.
        findViewById<ConstraintLayout>(ViewIds.lyt_choose).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.lyt_benefits).visibility = View.GONE

        if (currentStep == 1) {
            showStep(1)
            findViewById<AppCompatButton>(ViewIds.btnNext).setOnClickListener(this::onNextClicked)
        }

        findViewById<RelativeLayout>(ViewIds.vKtp).setOnClickListener(this::openKtpUpload)

        findViewById<RelativeLayout>(ViewIds.vSim).setOnClickListener(this::openSimUpload)
    }

    /**
     * Mirrors onCancelClicked without the analytics event: on step 2, back returns to step 1
     * instead of leaving the screen. Any other value of currentStep does nothing, but only 1 and 2
     * are ever assigned.
     */
    override fun onBackPressed() {
        when(currentStep) {
            1 -> super.onBackPressed()
            2 -> showStep(1)
        }
    }

    private fun showBenefitsStep() {
        findViewById<ConstraintLayout>(ViewIds.lyt_benefits).visibility = View.VISIBLE
        findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE

    }

    private fun showChooseStep() {
        findViewById<ConstraintLayout>(ViewIds.lyt_choose).visibility = View.VISIBLE
        findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.GONE
    }

    // Shows the loading indicator briefly, then reveals the page for the given step
    fun showStep(step: Int) {
        when(step) {
            1 -> {
                currentStep = 1
                findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(ViewIds.lyt_choose).visibility = View.GONE
                // Cancels a reveal still pending from an earlier call. For example, tapping next
                // and then back within 600 ms reveals only the benefits panel, not both.
                stepHandler.removeCallbacksAndMessages(null)
                stepHandler.postDelayed({showBenefitsStep()},600)
            }
            2 -> {
                currentStep = 2
                findViewById<BayarindLoading>(ViewIds.vProgress).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(ViewIds.lyt_benefits).visibility = View.GONE
                stepHandler.removeCallbacksAndMessages(null)
                stepHandler.postDelayed({showChooseStep()},600)
            }
        }
    }

    private fun onCancelClicked(view: View) {
        mFirebaseAnalytics.logEvent("upgrade_cancel", null)

        when (currentStep) {
            1 -> {
                super.onBackPressed()
            }
            2 -> {
                showStep(1)
            }
        }
    }

    private fun onNextClicked(view: View) {
        //ini jika next dari step 1
        mFirebaseAnalytics.logEvent("upgrade_next", null)

        showStep(2)

    }

    private fun openKtpUpload(view: View) {
        val intent =  Intent(this, TakePhotoUpgradeActivity::class.java)
        intent.putExtra("kode", "KTP")
        startActivity(intent)
        overridePendingTransition(R.anim.enter,R.anim.exit)
    }

    private fun openSimUpload(view: View) {
        val intent =  Intent(this, TakePhotoUpgradeActivity::class.java)
        intent.putExtra("kode", "SIM")
        startActivity(intent)
        overridePendingTransition(R.anim.enter,R.anim.exit)
    }

}

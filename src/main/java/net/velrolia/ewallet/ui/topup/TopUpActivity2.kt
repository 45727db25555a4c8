/*
 * Hosts the top-up screen as a two-tab pager that callers can open plainly or for a result. start,
 * launch and go all open it without extras, so "back" reads false. openForResult sets "back" and
 * uses REQUEST_TOP_UP. onCreate reads that flag once and passes it through TopUpPagerAdapter to
 * the OneKlik tab, the only tab that receives it.
 */
package net.velrolia.ewallet.ui.topup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.LockScreenActivity
import kotlinx.android.synthetic.main.activity_top_up2.*
import n.c.a.x.topup.TopUpBcaFragment
import n.c.a.x.topup.TopUpInstructionFragment
import net.velrolia.ewallet.R

/**
 * Top-up screen: virtual-account instructions on the first tab, BCA OneKlik top-up on the second.
 * Started with "back" = true (for a result), a OneKlik top-up finishes it with RESULT_OK instead of
 * going to the main screen.
 */
class TopUpActivity2 : LockScreenActivity() {

    companion object {
        /** Request code callers check in onActivityResult to reload the balance. */
        const val REQUEST_TOP_UP = 100

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TopUpActivity2::class.java))
            // The enter/exit animation must be set right after startActivity to apply to the
            // transition that call just began.
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }

        fun launch(activity: Activity) = start(activity)

        fun go(activity: Activity) = start(activity)

        fun openForResult(fragment: Fragment) {
            val intent = Intent(fragment.requireActivity(), TopUpActivity2::class.java)
            intent.putExtra("back", true)
            fragment.startActivityForResult(intent, REQUEST_TOP_UP)
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps the off-screen tab below RESUMED, so only the
     * visible tab runs its onResume work.
     */
    class TopUpPagerAdapter(fm: FragmentManager, private val finishOnSuccess: Boolean) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Position 1 is the OneKlik tab. Any other position, including 0, falls back to
                // the instructions tab, matching getPageTitle.
                1 -> TopUpBcaFragment().apply { finishOnSuccess = this@TopUpPagerAdapter.finishOnSuccess }
                else -> TopUpInstructionFragment()
            }
        }

        override fun getCount(): Int = 2

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                1 -> "BCA OneKlik"
                else -> "Virtual Account"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_up2)

        vToolbar.setNavigationOnClickListener { onBackPressed() }
        vPagerTopUp.adapter = TopUpPagerAdapter(supportFragmentManager, intent.getBooleanExtra("back", false))
        vTabTopUp.setupWithViewPager(vPagerTopUp)
    }
}

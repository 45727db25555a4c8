/*
 * Hosts the wallet screen as four tabs. onResume sets the action bar title, and onActivityCreated
 * attaches a WalletPagerAdapter to the ViewPager and binds the TabLayout to that pager. Each page
 * is a WalletFragment created with a type number from 1 to 4, one per position.
 */
package app.ui.creditcard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.util.ViewIds
import app.util.getStringRes
import com.google.android.material.tabs.TabLayout
import net.velrolia.ewallet.R

class WalletAccountFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mContext = context
        return inflater.inflate(R.layout.fragment_wallet_account, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The cast assumes the host is an AppCompatActivity, and the safe call skips the title
        // setup when there is no support action bar.
        if (activity != null){
            (activity as AppCompatActivity)
                    .supportActionBar
                    ?.apply {
                        title = "Wallet"
                        subtitle = null
                        show()
                    }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            // Using childFragmentManager ties the pages to this fragment, so they are saved and
            // restored along with it.
            view?.findViewById<ViewPager>(ViewIds.vPagerAccount)!!.adapter = WalletPagerAdapter(it, childFragmentManager)
            view?.findViewById<TabLayout>(ViewIds.vTabAccount)!!.setupWithViewPager(view?.findViewById<ViewPager>(ViewIds.vPagerAccount))
        }
    }

    /**
     * FragmentPagerAdapter keeps created pages in its fragment manager, so getItem is only called
     * for a position whose page does not exist there yet.
     */
    class WalletPagerAdapter(private val ctx: Context, fm: FragmentManager) : FragmentPagerAdapter(fm){
        override fun getItem(p0: Int): Fragment {
            return when(p0){
                // Position 0 gets type 1, position 1 gets type 2 and position 2 gets type 3. Any
                // other position, here only 3, gets type 4.
                0 -> WalletFragment.newInstance(1)
                1 -> WalletFragment.newInstance(2)
                2 -> WalletFragment.newInstance(3)
                else -> WalletFragment.newInstance(4)
            }
        }

        override fun getCount(): Int = 4

        /**
         * Titles follow the same order as getItem. Positions 1 and 2 come from string resources,
         * and the other two are fixed text.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when(position){
                0 -> "Example Cash"
                1 -> ctx.getStringRes(R.string.lbl_credit_card)
                2 -> ctx.getStringRes(R.string.lbl_debit_card)
                else -> "OneKlik"
            }
        }
    }
}

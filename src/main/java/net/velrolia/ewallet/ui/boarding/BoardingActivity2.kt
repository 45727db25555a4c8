/*
 * Runs a three-page onboarding pager whose Next button goes through the view model. A Next click
 * writes the wanted page to BoardingViewModel.selectedPage, and the observer moves the ViewPager.
 * BoardingPageListener feeds the shown page back into currentPage. The next click reads
 * currentPage to decide between moving on and leaving for login.
 */
package net.velrolia.ewallet.ui.boarding

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.ui.boarding.BoardingContent
import app.ui.boarding.BoardingPageFragment
import app.ui.boarding.BoardingPageListener
import app.ui.boarding.BoardingViewModel
import com.rd.PageIndicatorView
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.login.LoginActivity

/**
 * First-run onboarding: a pager of BoardingPageFragment pages with a dot indicator. Skip, or Next
 * on the last page, opens the login screen.
 */
class BoardingActivity2 : AppCompatActivity() {

    /** Kept in step with the pager by BoardingPageListener. */
    var currentPage = 0
    lateinit var viewModel: BoardingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boarding2)
        viewModel = ViewModelProviders.of(this).get(BoardingViewModel::class.java)

        val pages = listOf(
            BoardingContent(R.drawable.img_boarding_1, getString(R.string.lbl_boarding_title_1), getString(R.string.lbl_boarding_desc_1)),
            BoardingContent(R.drawable.img_boarding_2, getString(R.string.lbl_boarding_title_2), getString(R.string.lbl_boarding_desc_2)),
            BoardingContent(R.drawable.img_boarding_3, getString(R.string.lbl_boarding_title_3), getString(R.string.lbl_boarding_desc_3))
        )

        val pager = findViewById<ViewPager>(R.id.vBoardingPager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed. Each
        // getItem call builds a fresh fragment and gives it its content through mContent.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int): Fragment = BoardingPageFragment().apply { mContent = pages[position] }
        }
        // The indicator count and the adapter count both come from the same pages list, so adding
        // a page changes both.
        findViewById<PageIndicatorView>(R.id.vPagerIndicator).count = pages.size
        pager.addOnPageChangeListener(BoardingPageListener(this))
        // The pager's page follows selectedPage, so the Next button never sets the pager directly.
        viewModel.selectedPage.observe(this, Observer { pager.currentItem = it })

        findViewById<android.view.View>(R.id.vBtnSkip).setOnClickListener { openLogin() }
        findViewById<android.view.View>(R.id.vBtnNext).setOnClickListener {
            // With three pages, Next on page 0 or 1 selects page 1 or 2. On page 2 (pages.size -
            // 1) it opens login instead.
            if (currentPage >= pages.size - 1) openLogin() else viewModel.setSelectedPage(currentPage + 1)
        }
    }

    private fun openLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        // finish() removes onboarding from the back stack, so Back from login does not return
        // here.
        finish()
    }
}

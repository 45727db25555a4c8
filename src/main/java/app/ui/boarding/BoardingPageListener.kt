/*
 * Keeps BoardingActivity2's current page index and its page indicator in step with the ViewPager.
 * Each page selection stores the position on the activity and moves the indicator's selection to
 * that position.
 */
package app.ui.boarding

import androidx.viewpager.widget.ViewPager
import app.util.ViewIds
import com.rd.PageIndicatorView
import net.velrolia.ewallet.ui.boarding.BoardingActivity2

class BoardingPageListener(private val activity: BoardingActivity2) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        activity.currentPage = position
        activity.findViewById<PageIndicatorView>(ViewIds.vPagerIndicator).apply {
            setSelection(position)
        }
    }
}

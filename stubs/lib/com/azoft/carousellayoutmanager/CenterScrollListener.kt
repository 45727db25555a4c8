// Stand-in for com.azoft.carousellayoutmanager.CenterScrollListener (carousel layout manager library,
// not served): when a scroll settles, the item nearest the middle is scrolled to the centre.
package com.azoft.carousellayoutmanager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterScrollListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            val first = manager.findFirstVisibleItemPosition()
            val last = manager.findLastVisibleItemPosition()
            if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && first != last) {
                recyclerView.smoothScrollToPosition((first + last) / 2)
            }
        }
    }
}

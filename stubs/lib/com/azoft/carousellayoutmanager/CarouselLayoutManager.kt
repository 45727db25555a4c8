// Stand-in for com.azoft.carousellayoutmanager.CarouselLayoutManager (carousel layout manager library,
// not served by the registry): a plain linear list in the given orientation; the zoom effect is left out.
package com.azoft.carousellayoutmanager

import androidx.recyclerview.widget.LinearLayoutManager

class CarouselLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false) {

    private var postLayoutListener: CarouselZoomPostLayoutListener? = null

    fun setPostLayoutListener(listener: CarouselZoomPostLayoutListener?) {
        postLayoutListener = listener
    }

    companion object {
        const val HORIZONTAL = LinearLayoutManager.HORIZONTAL
        const val VERTICAL = LinearLayoutManager.VERTICAL
    }
}

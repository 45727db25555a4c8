// Stand-in for com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener (carousel layout manager
// library, not served): the zoom of off-centre items is left out, items keep their size.
package com.azoft.carousellayoutmanager

open class CarouselZoomPostLayoutListener

// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served by the registry): shows the added coach
// marks one after another; completeListener runs when the last one is hidden or the queue is cancelled.
package me.toptas.fancyshowcase

import me.toptas.fancyshowcase.listener.OnCompleteListener
import java.util.LinkedList

class FancyShowCaseQueue {
    private val queue = LinkedList<FancyShowCaseView>()
    private var current: FancyShowCaseView? = null
    var completeListener: OnCompleteListener? = null

    fun add(showCaseView: FancyShowCaseView): FancyShowCaseQueue {
        queue.add(showCaseView)
        return this
    }

    fun show() {
        if (queue.isEmpty()) {
            current = null
            completeListener?.onComplete()
            return
        }
        val next = queue.removeFirst()
        current = next
        next.dismissListener = { show() }
        next.show()
    }

    fun cancel(hideCurrent: Boolean) {
        queue.clear()
        current?.let {
            it.dismissListener = null
            if (hideCurrent) it.removeOverlay()
        }
        current = null
        completeListener?.onComplete()
    }
}

// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served by the registry): called with the custom
// coach-mark view once it is inflated.
package me.toptas.fancyshowcase.listener

import android.view.View

interface OnViewInflateListener {
    fun onViewInflated(view: View)
}

/*
 * Item animator that skips removal animations. dispatchRemoveFinished reports the removal as done
 * at once, and returning false tells RecyclerView that no animation is pending. Other changes keep
 * DefaultItemAnimator's behaviour.
 */
package app.catalog.ui

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

class NoAnimator : DefaultItemAnimator() {
    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        dispatchRemoveFinished(holder)
        return false
    }
}

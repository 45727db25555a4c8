// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (expandablelayout library, not served by the
// registry): a FrameLayout that shows (expanded) or hides (collapsed) its content, without the height animation.
package net.cachapa.expandablelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import net.velrolia.ewallet.R

class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var expanded: Boolean = false

    val isExpanded: Boolean
        get() = expanded

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout)
            expanded = a.getBoolean(R.styleable.ExpandableLayout_el_expanded, false)
            a.recycle()
        }
        visibility = if (expanded) VISIBLE else GONE
    }

    fun setExpanded(expand: Boolean) {
        expanded = expand
        visibility = if (expand) VISIBLE else GONE
    }

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    fun toggle() = setExpanded(!expanded)
}

/*
 * Wraps a text input in a compound view with a label, a required marker and an error line, all
 * inflated from one layout and looked up by id on each property access. XML attributes are read
 * once in init and pushed through the same setters callers use later, so the order of assignments
 * in init decides which setting wins when two touch the same input field. Focus changes recolor
 * the label through the static onFocusChanged, while the error setter swaps the input border and
 * label color; whichever runs last decides the label color.
 */
package net.velrolia.ewallet.lib.view

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ViewIds
import app.util.hideSoftInputFromView
import com.google.android.material.textfield.TextInputEditText
import net.velrolia.ewallet.R
import timber.log.Timber

class BayarindEditText(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    /**
     * Kept only so setClickListener can pass the same listener on to the input.
     */
    var onClick: View.OnClickListener? = null
    /**
     * Holds only the latest watcher; addTextChangedListener adds to the input's list, so earlier
     * watchers stay attached.
     */
    var textWatcher: TextWatcher? = null
    /**
     * Label color restored when the input loses focus; nothing in this class changes it after
     * construction.
     */
    var oldColors: Int = Color.parseColor("#808080")

    /**
     * The view argument is unused; this is the input's click listener until setClickListener
     * installs another one.
     */
    private fun logClick(it: android.view.View) {
        Timber.d("Clickkk")
    }

    companion object {
        /**
         * Static so a plain function can be handed a view and its focus state; gaining focus sets
         * the fixed focus color and losing it restores oldColors, which also replaces any error
         * color on the label.
         */
        @JvmStatic
        fun onFocusChanged(
            edit: BayarindEditText,
            view: android.view.View?,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                edit.findViewById<TextView>(ViewIds.textLabel).setTextColor(Color.parseColor("#004793"))
            } else {
                edit.findViewById<TextView>(ViewIds.textLabel).setTextColor(edit.oldColors)
            }
        }
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        this.textWatcher = textWatcher
        // Attaches the watcher to the inner input, so it sees the typed text rather than events on
        // this container.
        findViewById<TextInputEditText>(ViewIds.textInput).addTextChangedListener(this.textWatcher)
    }

    fun hideKeyboard() {
        findViewById<TextInputEditText>(ViewIds.textInput).hideSoftInputFromView()
    }

    fun setClickListener(onClick: View.OnClickListener?) {
        this.onClick = onClick
        // A null listener leaves the current one in place; a non-null one replaces the logging
        // listener set in init, since a view holds one click listener.
        onClick?.let { findViewById<TextInputEditText>(ViewIds.textInput).setOnClickListener(this.onClick) }
    }

    var imeOption: Int? = null
        set(value) {
            field = value
            // Null and 0 are skipped, so a missing attribute (read as 0) keeps the input's current
            // options.
            if (value != null && value != 0) {
                findViewById<TextInputEditText>(ViewIds.textInput).imeOptions = value
            }
        }

    var lines: Int? = null
        set(value) {
            field = value
            // For example bayarindLines=3 gives a multi-line text input three lines tall that
            // scrolls inside; 0 or null changes nothing.
            if (value != null && value > 0) {
                // This replaces any inputType set before, and init assigns lines after inputType,
                // so a lines attribute above 0 overrides the inputType attribute.
                findViewById<TextInputEditText>(ViewIds.textInput).inputType =
                    EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE
                findViewById<TextInputEditText>(ViewIds.textInput).setSingleLine(false)
                findViewById<TextInputEditText>(ViewIds.textInput).setLines(value)
                // init sets imeOption after lines, so a non-zero imeOptions attribute overwrites
                // this flag.
                findViewById<TextInputEditText>(ViewIds.textInput).imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                findViewById<TextInputEditText>(ViewIds.textInput).movementMethod = ScrollingMovementMethod.getInstance()
                findViewById<TextInputEditText>(ViewIds.textInput).scrollBarStyle = SCROLLBARS_INSIDE_INSET
                findViewById<TextInputEditText>(ViewIds.textInput).isVerticalScrollBarEnabled = true
            }
        }

    var text: String
        /**
         * Renamed on the JVM so it does not clash with the explicit setText(String) below.
         */
        @JvmName("setTextValue") set(value) {
            findViewById<TextInputEditText>(ViewIds.textInput).setText(value)
        }
        get() = findViewById<TextInputEditText>(ViewIds.textInput).text.toString()

    fun setText(value: String) {
        text = value
    }

    /**
     * Has no backing field; the getter returns whatever the label currently shows.
     */
    var textLabelLbl: String?
        set(value) {
            findViewById<TextView>(ViewIds.textLabel).text = value
        }
        get() = findViewById<TextView>(ViewIds.textLabel).text.toString()

    /**
     * Null is treated like false and hides the marker.
     */
    var requiredLabel: Boolean? = false
        set(value) {
            field = value
            if (value != null) {
                if (value) {
                    findViewById<TextView>(ViewIds.textRequired).visibility = android.view.View.VISIBLE
                } else {
                    findViewById<TextView>(ViewIds.textRequired).visibility = android.view.View.GONE
                }
            } else {
                findViewById<TextView>(ViewIds.textRequired).visibility = android.view.View.GONE
            }
        }

    /**
     * The initializer assigns the field directly without running the setter, so a new view starts
     * without the error state.
     */
    var error: String? = ""
        @JvmName("setErrorValue") set(value) {
            field = value
            // Clearing the error sets the focus border and focus label color whether or not the
            // input has focus.
            if (value == null) {
                findViewById<TextView>(ViewIds.textError).text = ""
                findViewById<TextView>(ViewIds.textError).visibility = android.view.View.GONE
                findViewById<TextInputEditText>(ViewIds.textInput).background =
                    context?.getDrawable(R.drawable.bayarind_input_border_focus)
                findViewById<TextView>(ViewIds.textLabel).setTextColor(Color.parseColor("#004793"))
            } else {
                findViewById<TextView>(ViewIds.textError).text = value
                findViewById<TextView>(ViewIds.textError).visibility = android.view.View.VISIBLE
                findViewById<TextInputEditText>(ViewIds.textInput).background =
                    context?.getDrawable(R.drawable.bayarind_input_border_error)
                findViewById<TextView>(ViewIds.textLabel).setTextColor(Color.parseColor("#de3f17"))
            }
        }

    fun setError(value: String?) {
        error = value
    }

    /**
     * Null does nothing; otherwise the input's enabled state and border follow the flag, while
     * this container's own enabled state is left as it is and any error border is replaced.
     */
    fun setEnabled(enabled: Boolean?) {
        if (enabled != null) {
            findViewById<TextInputEditText>(ViewIds.textInput).setEnabled(enabled)
            if (enabled) {
                findViewById<TextInputEditText>(ViewIds.textInput).background =
                    context?.getDrawable(R.drawable.bayarind_input_border)
            } else {
                findViewById<TextInputEditText>(ViewIds.textInput).background =
                    context?.getDrawable(R.drawable.bayarind_input_disabled)
            }
        }
    }

    /**
     * Null hides the label, as does the init default of false.
     */
    fun setUseLabel(value: Boolean?) {
        if (value != null) {
            if (value) {
                findViewById<TextView>(ViewIds.textLabel).visibility = android.view.View.VISIBLE
            } else {
                findViewById<TextView>(ViewIds.textLabel).visibility = android.view.View.GONE
            }
        } else {
            findViewById<TextView>(ViewIds.textLabel).visibility = android.view.View.GONE
        }
    }

    var hint: String? = ""
        set(value) {
            field = value
            findViewById<TextInputEditText>(ViewIds.textInput).hint = value
        }
    /**
     * Null is skipped, but 0 is applied as is, unlike lines and maxLength, which skip 0.
     */
    var inputType: Int? = null
        set(value) {
            field = value
            value?.let { findViewById<TextInputEditText>(ViewIds.textInput).inputType = value }
        }

    var gravity: Int? = null
        set(value) {
            field = value
            value?.let { findViewById<TextInputEditText>(ViewIds.textInput).gravity = value }
        }
    var maxLength: Int? = 0
        set(value) {
            field = value
            // For example maxLength=16 rejects input past 16 characters; the whole filters array
            // is replaced, and 0 or null leaves an earlier limit in place.
            if (value != null && value > 0) {
                findViewById<TextInputEditText>(ViewIds.textInput).filters = arrayOf(
                    InputFilter.LengthFilter(value)
                )
            }
        }

    init {
        // Must run first: attaching the layout to this view is what lets every setter below find
        // the children by id.
        LayoutInflater.from(context).inflate(R.layout.view_bayarind_edit_text, this, true)
        val a = context.obtainStyledAttributes(attributeSet, R.styleable.BayarindEditText, 0, 0)
        try {
            textLabelLbl = a.getString(R.styleable.BayarindEditText_bayarindTextLabel)
            hint = a.getString(R.styleable.BayarindEditText_bayarindHint)
            inputType = a.getInt(R.styleable.BayarindEditText_android_inputType, 0)
            // typed as Boolean? so that this class's setEnabled overload is chosen over View's
            setEnabled(a.getBoolean(R.styleable.BayarindEditText_bayarindEnabled, true) as Boolean?)
            gravity = a.getInt(R.styleable.BayarindEditText_android_gravity, Gravity.LEFT)
            setUseLabel(a.getBoolean(R.styleable.BayarindEditText_bayarindUseLabel, false))
            maxLength = a.getInt(R.styleable.BayarindEditText_bayarindMaxLength, 0)
            lines = a.getInt(R.styleable.BayarindEditText_bayarindLines, 0)
            imeOption = a.getInt(R.styleable.BayarindEditText_android_imeOptions, 0)
            requiredLabel = a.getBoolean(R.styleable.BayarindEditText_bayarindRequired, false)
            findViewById<TextInputEditText>(ViewIds.textInput).setOnFocusChangeListener { view, hasFocus ->
                onFocusChanged(this, view, hasFocus)
            }
            // Installed last, so the focus listener exists before any focus change reaches the
            // input.
            findViewById<TextInputEditText>(ViewIds.textInput).setOnClickListener { logClick(it) }
        } finally {
            // In finally so the attribute array is recycled even if a setter throws.
            a.recycle()
        }
    }
}

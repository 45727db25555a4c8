// Stand-in for com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog (MaterialStyledDialogs, not
// served by the registry): a builder that shows a plain AlertDialog with the title, description and positive
// button it was given.
package com.github.javiersantos.materialstyleddialogs

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style

class MaterialStyledDialog private constructor(val builder: Builder) {

    class Builder(private val context: Context) {
        var style: Style = Style.HEADER_WITH_ICON
        private var title: CharSequence? = null
        private var description: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var cancelable = true
        private var positiveCallback: MaterialDialog.SingleButtonCallback? = null

        fun setStyle(style: Style): Builder = apply { this.style = style }

        fun setTitle(title: CharSequence): Builder = apply { this.title = title }

        fun setDescription(description: CharSequence): Builder = apply { this.description = description }

        /** The header colour is not drawn by this stand-in (plain AlertDialog). */
        fun setHeaderColorInt(@ColorInt color: Int): Builder = this

        fun setPositiveText(@StringRes textRes: Int): Builder = apply { positiveText = context.getString(textRes) }

        fun setPositiveText(text: CharSequence): Builder = apply { positiveText = text }

        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun onPositive(callback: MaterialDialog.SingleButtonCallback): Builder = apply { positiveCallback = callback }

        fun build(): MaterialStyledDialog = MaterialStyledDialog(this)

        fun show(): MaterialDialog {
            val alert = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(description)
                .setCancelable(cancelable)
                .create()
            val wrapped = MaterialDialog(alert)
            alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveText ?: context.getString(android.R.string.ok)) { _, _ ->
                val callback = positiveCallback
                if (callback != null) callback.onClick(wrapped, DialogAction.POSITIVE) else wrapped.dismiss()
            }
            alert.show()
            return wrapped
        }
    }
}

/*
 * A bottom sheet that shows the terms layout and closes from its OK button. The listener is
 * attached in onActivityCreated, after the view exists. On tap, the sheet dismisses first and then
 * runs onOkCallback if one is set.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.common.ThemedBottomSheetFragment
import kotlinx.android.synthetic.main.dialog_tnc_safe.*
import net.velrolia.ewallet.R

class TermsDialog : ThemedBottomSheetFragment() {
    var onOkCallback: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_tnc_safe, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        btnOk.setOnClickListener(::dismissOnClick)
    }

    private fun dismissOnClick(view: View) {
        dismiss()
        onOkCallback?.invoke()
    }

    companion object

}

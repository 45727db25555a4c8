// Stand-in for com.afollestad.materialdialogs.MaterialDialog (material-dialogs 0.9.6.0 is served but built on the
// old support library, which cannot load beside AndroidX): wraps a shown platform dialog so a button callback
// can dismiss it.
package com.afollestad.materialdialogs

import android.app.Dialog

open class MaterialDialog(val dialog: Dialog) {

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun interface SingleButtonCallback {
        fun onClick(dialog: MaterialDialog, which: DialogAction)
    }
}

/*
 * Converts a DialogCategory and a DialogType on each call and forwards to the AlertDialogs
 * function with the same name. All other arguments pass through unchanged. The conversion goes by
 * constant name, so these two enums must keep the same constant names as AlertType and AlertStyle.
 */
package app.ui.dialog

import androidx.fragment.app.FragmentManager

/**
 * AlertDialogs under the name most screens call it: DialogCategory is its AlertType and DialogType its
 * AlertStyle, value for value. The openDialog* functions show the same AlertDialogs.
 */
class AppDialog : AlertDialogs() {

    enum class DialogCategory {
        SUCCESS,
        ERROR,
        INFO
    }

    enum class DialogType {
        DEFAULT,
        CONFIRM
    }

    companion object {
        /**
         * Enum valueOf throws IllegalArgumentException when no constant has the given name. A
         * constant added or renamed here without the same change in AlertType or AlertStyle
         * therefore fails only when a dialog using it is opened.
         */
        private fun DialogCategory.alertType() = AlertType.valueOf(name)
        private fun DialogType.alertStyle() = AlertStyle.valueOf(name)

        fun openDialog(category: DialogCategory, type: DialogType, title: String, content: String?,
                       fm: FragmentManager, callback: () -> Unit) =
            AlertDialogs.openDialog(category.alertType(), type.alertStyle(), title, content, fm, callback)

        fun openDialogWithPositive(category: DialogCategory, type: DialogType, title: String, content: String?,
                                   postive: String, fm: FragmentManager, callback: () -> Unit) =
            AlertDialogs.openDialogWithPositive(category.alertType(), type.alertStyle(), title, content, postive, fm, callback)

        fun openDialogWithCancel(category: DialogCategory, type: DialogType, title: String, content: String?,
                                 postive: String, negatif: String, fm: FragmentManager,
                                 callback: () -> Unit, cancelCallback: () -> Unit) =
            AlertDialogs.openDialogWithCancel(category.alertType(), type.alertStyle(), title, content, postive, negatif,
                fm, callback, cancelCallback)
    }
}

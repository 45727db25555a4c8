// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs 0.9.6.0 is served but built on the
// old support library, which cannot load beside AndroidX): which button of a dialog was pressed.
package com.afollestad.materialdialogs

enum class DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}

// Stand-in for es.dmoral.toasty.Toasty (Toasty library, not served by the registry): shows a plain Toast
// with the message; the coloured background and icon are left out.
package es.dmoral.toasty

import android.content.Context
import android.widget.Toast

object Toasty {

    @JvmStatic
    fun error(context: Context, message: CharSequence?, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic
    fun success(context: Context, message: CharSequence?, duration: Int, withIcon: Boolean): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic
    fun warning(context: Context, message: CharSequence?, duration: Int): Toast =
        Toast.makeText(context, message, duration)
}

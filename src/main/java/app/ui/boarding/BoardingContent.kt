/*
 * Holds one boarding page's drawable resource id, title text and description text.
 */
package app.ui.boarding

import androidx.annotation.DrawableRes

class BoardingContent(@param:DrawableRes @field:DrawableRes
                      val imageRes: Int, val name: String, val desc: String)

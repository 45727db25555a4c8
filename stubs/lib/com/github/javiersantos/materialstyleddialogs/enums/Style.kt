// Stand-in for com.github.javiersantos.materialstyleddialogs.enums.Style (MaterialStyledDialogs, not served by
// the registry): the header styles of a styled dialog.
package com.github.javiersantos.materialstyleddialogs.enums

enum class Style {
    HEADER_WITH_ICON, HEADER_WITH_TITLE
}

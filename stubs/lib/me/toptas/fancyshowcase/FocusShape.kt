// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served by the registry): the focus shapes.
package me.toptas.fancyshowcase

enum class FocusShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}

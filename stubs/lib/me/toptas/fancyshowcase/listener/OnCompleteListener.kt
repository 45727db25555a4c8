// Stand-in for FancyShowCaseView (me.toptas.fancyshowcase, not served by the registry): called when a
// FancyShowCaseQueue has shown (or skipped) all its coach marks.
package me.toptas.fancyshowcase.listener

interface OnCompleteListener {
    fun onComplete()
}

/*
 * A shared String callback that ignores its argument and does nothing.
 */
package app.ui

object NoOpStringCallback : Function1<String,Unit> {
    override fun invoke(p1: String) {}
}

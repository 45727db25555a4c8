/*
 * A no-argument function object whose invocation has no effect.
 */
package app.flashsale.location

object EmptyAction : () -> Unit {

  override fun invoke() {
    // do nothing
  }

}

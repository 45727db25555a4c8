/*
 * A shared callback that does nothing, for actions that are optional.
 */
package app.payment.callbacks

object NoOpAction: Function0<Unit> {
    override fun invoke() {

    }
}

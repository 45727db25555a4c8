package net.velrolia.ewallet.ui.payment

/**
 * Does nothing when invoked; fits where a no-argument callback is required.
 */
object ResetAction : Function0<Unit> {
	override operator fun invoke() {

	}
}

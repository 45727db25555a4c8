package n.c.a.x.topup

import kotlin.jvm.internal.Ref

class RefreshHistoryAction(private val form: TopUpInstructionFragment, private val callback: Ref.ObjectRef<String>) : Function0<Unit> {
    /**
     * Reads callback.element on each call, so the newest value is used.
     */
    override fun invoke() {
        form.copyToClipboard(callback.element)
    }
}

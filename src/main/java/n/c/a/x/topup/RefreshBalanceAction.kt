package n.c.a.x.topup

import kotlin.jvm.internal.Ref

class RefreshBalanceAction(private val fragment: TopUpInstructionFragment, private val text: Ref.ObjectRef<String>) : Function0<Unit> {
    /**
     * Reads text.element on each call, so the newest value is used.
     */
    override fun invoke() {
        fragment.copyToClipboard(text.element)
    }
}

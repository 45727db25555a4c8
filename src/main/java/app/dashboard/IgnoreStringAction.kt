package app.dashboard

/**
 * A string callback that does nothing, for callers that must supply one.
 */
object IgnoreStringAction : (String) -> Unit {
    override fun invoke(it: String) {
    }
}

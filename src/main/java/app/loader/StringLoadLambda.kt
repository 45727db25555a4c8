package app.loader

/**
 * Binds onResult so loadValue fits where a (String) -> Unit callback is expected.
 */
class StringLoadLambda(val loader: LoginPasswordFragment, val onResult: (Boolean) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        loader.loadValue(it, onResult)
    }
}

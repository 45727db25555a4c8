package app.loader

/**
 * Binds onResult so login fits where a (String) -> Unit callback is expected.
 */
class StringLoadLambda(val loader: LoginPasswordFragment, val onResult: (Boolean) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) {
        loader.login(it, onResult)
    }
}

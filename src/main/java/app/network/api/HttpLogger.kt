package app.network.api

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

/**
 * The debug HTTP logger of ApiClient: each request and response line goes to Timber under "OkHttp".
 */
object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.tag("OkHttp").d(message)
    }
}

/*
 * Builds two Retrofit clients for the same base URL and hands out lazily created API service
 * proxies on top of them. Requests on the private client pass through signRequest, which adds an
 * HMAC of the body hash plus time headers; then a logging interceptor; then a second logger that
 * watches response bodies for session errors. The public client only adds the time-based key
 * headers and logging. PublicApi and PrivateApi each reuse one shared Retrofit instance, and every
 * service is created on first access.
 */
package app.network.api

import android.content.Intent
import android.content.pm.ApplicationInfo
import app.core.SessionManager
import app.network.api2.AccountApi
import app.network.api2.AuthApi
import app.network.api2.MembershipApi
import app.network.api2.TransactionApi
import app.network.api2.TransactionListApi
import app.network.api3.AccountApi as GuestAccountApi
import app.network.api3.AuthApi as GuestAuthApi
import app.util.formatDateCompact
import app.util.sha256Hex
import net.velrolia.ewallet.App
import net.velrolia.ewallet.ui.login.LoginActivity
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.json.JSONObject
import retrofit2.Retrofit
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ApiClient {
    companion object ApiClientCompanion {
        /**
         * Logs at BODY level in every build, because redirectOnLoginError needs the response body
         * text. Each log line is handed to it, and lines that are not JSON just throw and are
         * ignored.
         */
        private val interceptLogin: Lazy<HttpLoggingInterceptor> = lazy {
            val interceptLogin = HttpLoggingInterceptor(::redirectOnLoginError)
            interceptLogin.level = HttpLoggingInterceptor.Level.BODY

            interceptLogin
        }

        // Sends the user back to the login screen when a logged response carries error code 113 or 110
        private fun redirectOnLoginError(msg: String) {
            try {
                val jo = JSONObject(msg)
                // Only a body whose top-level status is false is inspected, and only the first
                // error entry's code is checked.
                if (jo.getBoolean("status") == false) {
                    val jsonError = jo.getJSONArray("error")
                    val code = jsonError.getJSONObject(0).getString("code")

                    if(code == "113" || code == "110") {
                        val context = App.context.applicationContext
                        val intent = Intent(context, LoginActivity::class.java)
                        // NEW_TASK is required to start an activity from the application context,
                        // and CLEAR_TASK drops the existing back stack so the login screen becomes
                        // the only activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }
            } catch (ignored: Exception) {}
        }

        /**
         * Plain request and response logging, switched on only when the app is built debuggable.
         */
        private val logging: Lazy<HttpLoggingInterceptor> = lazy {
            val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger)
            httpLoggingInterceptor.level =
                if (isDebuggableBuild()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

            httpLoggingInterceptor
        }

        private fun isDebuggableBuild(): Boolean {
            val flags = App.context.applicationContext.applicationInfo.flags
            return (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }

        /**
         * Application interceptor for the private client. It reads the full request body as UTF-8,
         * hashes it and keys an HMAC with the session access key. It then proceeds with a copy of
         * the request that carries four extra headers; the original request is left unchanged.
         */
        private fun signRequest(chain: Interceptor.Chain): Response {
            val appChain: RealInterceptorChain = chain as RealInterceptorChain
            var body = ""

            // A request without a body keeps body as the empty string, so the hash is of empty
            // input.
            appChain.request().body?.let {
                val buffer = Buffer()
                try {
                    it.writeTo(buffer)
                    body = buffer.readUtf8()
                } catch(ignored: IOException) {}
            }

            // Strips every whitespace character, including any inside JSON string values, before
            // hashing. For example, a body of {"a": 1} is hashed as {"a":1}.
            val removedEnterBody = body.replace("\\s".toRegex(), "")
            val signature = sha256Hex(removedEnterBody)

            // HMAC-SHA256 of the body hash, keyed with the access key, as lowercase hex
            val accessKey = SessionManager.instance.accessKey
            var encyrpted: String? = null
            try {
                val signingKey = SecretKeySpec(accessKey.toByteArray(Charset.forName("UTF-8")), "HmacSHA256")
                val mac = Mac.getInstance("HmacSHA256")
                mac.init(signingKey)
                val rawHmac = mac.doFinal(signature.toByteArray(Charset.forName("UTF-8")))
                val hexString = StringBuffer()
                var i = 0
                // Converts each HMAC byte to two lowercase hex digits. A byte of -1 masks to 255
                // and becomes "ff", and a byte of 10 becomes "a" and is padded to "0a". The
                // 32-byte SHA-256 MAC therefore gives 64 characters.
                while (i < rawHmac.size) {
                    val hex = rawHmac[i].toInt() and 0xFF
                    val s = Integer.toHexString(hex)
                    if (s.length == 1) hexString.append('0')
                    hexString.append(s)
                    i++
                }

                encyrpted = hexString.toString()
            } catch (ignored: UnsupportedEncodingException) {
            } catch (ignored: InvalidKeyException) {
            } catch (ignored: NoSuchAlgorithmException) {
            }

            // One timestamp is used for both the key header and the time header, so the receiver
            // can recompute the key from the time header.
            val date = Date()
            val timeStamp = formatDateCompact(date)
            val defaultHeader = appChain.request().newBuilder()
            defaultHeader.addHeader("X-Bayarind-Auth", encyrpted!!)
            defaultHeader.addHeader("X-Bayarind-Access", SessionManager.instance.accessKey)
            // The key is the SHA-256 hex of the timestamp followed by the hash of a fixed literal,
            // so it changes with every timestamp.
            defaultHeader.addHeader("X-Bayarind-Key", sha256Hex(timeStamp + sha256Hex("KEY_SALT")))
            defaultHeader.addHeader("X-Bayarind-Time", timeStamp) // Date Request

            val requestChain = defaultHeader.build()
            return chain.proceed(requestChain)
        }

        /**
         * Interceptor for the public client. It adds only the timestamp-derived key and time
         * headers, with no body signature or access key.
         */
        private fun addAuthHeaders(chain: Interceptor.Chain): Response {
            val date = Date()
            val timeStamp = formatDateCompact(date)
            val appChain: RealInterceptorChain = chain as RealInterceptorChain
            val defaultHeader = appChain.request().newBuilder()
            defaultHeader.addHeader("X-Bayarind-Key", sha256Hex(timeStamp + sha256Hex("KEY_SALT")))
            defaultHeader.addHeader("X-Bayarind-Time", timeStamp) // Date Request

            val requestChain = defaultHeader.build()
            return chain.proceed(requestChain)
        }

        /** The server address: the system property ewallet.api.url when set (e.g. a local stand-in server), else the given host. */
        val baseUrl: String get() = System.getProperty("ewallet.api.url", "https://api.wallet.example")

        /**
         * Authenticated client with 60-second connect and read timeouts. Interceptors run in the
         * order added, so both loggers see the request after the signing headers have been
         * attached.
         */
        private val privateRetrofit: Lazy<Retrofit> = lazy {
            val httpClient = OkHttpClient.Builder()
            httpClient.connectTimeout(60, TimeUnit.SECONDS)
            httpClient.readTimeout(60, TimeUnit.SECONDS)
            httpClient.addInterceptor(::signRequest)
            httpClient.addInterceptor(logging.value)
            httpClient.addInterceptor(interceptLogin.value)
            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
            builder.addCallAdapterFactory(LiveDataCallAdapterFactory())
            builder.addConverterFactory(JsonConverterFactory())
            builder.client(httpClient.build())

            builder.build()
        }

        /**
         * Unauthenticated client. It has no login-redirect logger, so error codes on these calls
         * never bounce the user to login.
         */
        private val publicRetrofit: Lazy<Retrofit> = lazy {
            val httpClient = OkHttpClient.Builder()
            httpClient.connectTimeout(60, TimeUnit.SECONDS)
            httpClient.readTimeout(60, TimeUnit.SECONDS)
            httpClient.addInterceptor(::addAuthHeaders)
            httpClient.addInterceptor(logging.value)

            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
            builder.addCallAdapterFactory(LiveDataCallAdapterFactory())
            builder.addConverterFactory(JsonConverterFactory())
            builder.client(httpClient.build())

            builder.build()
        }

        /**
         * Exposes the private Retrofit instance itself, which PrivateApi uses to create its
         * service interfaces.
         */
        val privateApiService get() = privateRetrofit.value
        val transaction get() = PrivateApi.transactionApiService
        val membership get() = PrivateApi.membershipApiService
    }

    /**
     * Services from the unauthenticated client. apiService and auth return the same auth service
     * instance.
     */
    class PublicApi {
        companion object PublicApiCompanion {
            private val authService: Lazy<GuestAuthApi> = lazy {
                publicRetrofit.value.create(GuestAuthApi::class.java)
            }

            val accountService: Lazy<GuestAccountApi> = lazy {
                publicRetrofit.value.create(GuestAccountApi::class.java)
            }

            val apiService get() = authService.value
            val auth get() = authService.value
            val accountApiService get() = accountService.value
        }
    }

    /**
     * Services from the signed client. Each interface is created once on first access and then
     * shared. apiService and auth are aliases, and so are ppobApiService and ppob.
     */
    class PrivateApi {
        companion object PrivateApiCompanion {
            private val authService: Lazy<AuthApi> = lazy {
                ApiClient.privateApiService.create(AuthApi::class.java)
            }

            val accountService: Lazy<AccountApi> = lazy {
                ApiClient.privateApiService.create(AccountApi::class.java)
            }

            private val transactionService: Lazy<TransactionApi> = lazy {
                ApiClient.privateApiService.create(TransactionApi::class.java)
            }

            private val membershipService: Lazy<MembershipApi> = lazy {
                ApiClient.privateApiService.create(MembershipApi::class.java)
            }

            private val ppobService: Lazy<TransactionListApi> = lazy {
                ApiClient.privateApiService.create(TransactionListApi::class.java)
            }

            val apiService get() = authService.value
            val auth get() = authService.value
            val accountApiService get() = accountService.value
            val transactionApiService get() = transactionService.value
            val membershipApiService get() = membershipService.value
            val ppobApiService get() = ppobService.value
            val ppob get() = ppobService.value
        }
    }
}

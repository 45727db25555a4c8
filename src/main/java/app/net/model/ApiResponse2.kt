/*
 * Wraps a value with a status, a code and a message; the private constructor leaves the three
 * companion factories as the only way to build one.
 */
package app.net.model

class ApiResponse2<out T> private constructor(val status: Status2, val code: String?, val data: T, val message: String) {

    enum class Status2 { SUCCESS, ERROR, LOADING }

    companion object {

        // data may be null (loading, empty body, failure); it is passed through unchecked.
        @Suppress("UNCHECKED_CAST")
        fun <T> loading(data: T?): ApiResponse2<T> {
            // Loading is the only state whose code is null, so code checks must allow for it.
            return ApiResponse2(Status2.LOADING, null, data as T, "")
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> success(data: T?): ApiResponse2<T> {
            return ApiResponse2(Status2.SUCCESS, "00", data as T, "")
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> error(msg: String, code: String, data: T?): ApiResponse2<T> {
            return ApiResponse2(Status2.ERROR, code, data as T, msg)
        }
    }

}

package app.net.model

/**
 * Built only through the factories below. Success always carries code "00", and loading a null
 * code.
 */
class ApiResponse2<T> private constructor(val status: Status2, val code: String?, val data: T, val message: String) {

    enum class Status2 { SUCCESS, ERROR, LOADING }

    companion object {

        fun <T> loading(data: T): ApiResponse2<T> {
            return ApiResponse2(Status2.LOADING, null, data, "")
        }

        fun <T> success(data: T): ApiResponse2<T> {
            return ApiResponse2(Status2.SUCCESS, "00", data, "")
        }

        fun <T> error(msg: String, code: String, data: T): ApiResponse2<T> {
            return ApiResponse2(Status2.ERROR, code, data, msg)
        }
    }

}

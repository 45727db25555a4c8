/*
 * An ApiResponse subtype that carries an error code and its message.
 */
package app.net.model

data class ApiErrorResponse<T>(val code: String, val errorMessage: String) : ApiResponse<T>()

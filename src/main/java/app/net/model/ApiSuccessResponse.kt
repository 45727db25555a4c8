/*
 * An ApiResponse subtype that holds a body of type T.
 */
package app.net.model

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

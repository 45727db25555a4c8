/*
 * A covariant base class that the empty, error and success responses extend.
 */
package app.net.model

open class ApiResponse<out T> {
    companion object
}

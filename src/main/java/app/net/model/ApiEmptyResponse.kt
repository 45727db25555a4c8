/*
 * An ApiResponse subtype that carries neither a body nor an error.
 */
package app.net.model

class ApiEmptyResponse<T> : ApiResponse<T>()

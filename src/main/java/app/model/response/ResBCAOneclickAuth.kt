/*
 * Holds a token response whose property names match its JSON keys exactly.
 */
package app.model.response

import java.io.Serializable

data class ResBCAOneclickAuth(
        var access_token: String,
        var token_type: String,
        var expires_in: Double,
        var scope: String
):Serializable

/*
 * Pairs a name with a phone number, and either may be null.
 */
package app.model

import java.io.Serializable

data class Contact(
    val name: String?,
    val phoneNumber: String?
) : Serializable

/*
 * Pairs a game name with product codes; the second code is optional.
 */
package app.model

import java.io.Serializable

data class Games(val name: String, val kodeProduk: String, val kodeProduk2: String = ""): Serializable

/*
 * Groups three strings, iv, key and salt, into one value-equality data class.
 */
package net.velrolia.ewallet.util

data class Storable(val iv: String, val key: String, val salt: String)

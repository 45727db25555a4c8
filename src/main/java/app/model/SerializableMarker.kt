/*
 * A Serializable class with no fields; its instances compare by identity.
 */
package app.model

import java.io.Serializable

class SerializableMarker: Serializable

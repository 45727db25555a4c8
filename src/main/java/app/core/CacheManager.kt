/*
 * Holds a random UUID string and a random long, fixed per instance and shared through the lazy
 * companion instance.
 */
package app.core

import java.util.UUID
import kotlin.random.Random

class CacheManager {
    var uuid: String = UUID.randomUUID().toString()
    var timestamp: Long = Random.nextLong()

    companion object {
        val instance: CacheManager by lazy { CacheManager() }
        @JvmName("getInstanceOf") fun getInstance() = instance
    }
}

package app.payment.support

/**
 * Holds a lazily created single instance.
 * T is the instance type and A is the argument passed to the creator.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        // Fast path without locking; @Volatile makes a published instance visible to all threads.
        val i = instance
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Only the first arg is used; the creator is then dropped so it can be collected.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}

/*
 * A per-key rate limiter on the uptime clock; the first call for a key always passes.
 */
package app.payment.support

import android.os.SystemClock
import androidx.collection.ArrayMap
import java.util.concurrent.TimeUnit

class Throttler<KEY>(interval: Int, timeUnit: TimeUnit) {
    private val lastCallTimes = ArrayMap<KEY, Long>()
    private val intervalMillis: Long = timeUnit.toMillis(interval.toLong())

    @Synchronized
    fun allow(key: KEY): Boolean {
        val lastCallTime = lastCallTimes[key]
        val nowTime = SystemClock.uptimeMillis()

        if (lastCallTime == null) {
            lastCallTimes[key] = nowTime
            return true
        }

        // Needs strictly more than the interval. With one second, calls at 1000, 1500, 2000 and
        // 2001 ms give true, false, false, true, and refused calls keep the old time.
        return if (nowTime - lastCallTime > intervalMillis) {
            lastCallTimes[key] = nowTime
            true
        } else {
            false
        }
    }
}

/*
 * A LiveData preset to null, so observers get a single null; because of the setValue call, create
 * it on the main thread.
 */
package app.payment.support

import androidx.lifecycle.LiveData

class EmptyLiveData<T> private constructor() : LiveData<T>() {

    init {
        value = null
    }

    companion object {

        fun <T> empty(): LiveData<T> {
            return EmptyLiveData()
        }
    }
}

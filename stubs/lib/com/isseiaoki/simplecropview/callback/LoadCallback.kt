// Stand-in for com.isseiaoki.simplecropview (SimpleCropView, not served by the registry): told when the image
// has loaded.
package com.isseiaoki.simplecropview.callback

interface LoadCallback {
    fun onSuccess()
    fun onError(e: Throwable)
}

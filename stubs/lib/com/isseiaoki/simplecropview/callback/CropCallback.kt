// Stand-in for com.isseiaoki.simplecropview (SimpleCropView, not served by the registry): receives the
// cropped bitmap.
package com.isseiaoki.simplecropview.callback

import android.graphics.Bitmap

interface CropCallback {
    fun onSuccess(cropped: Bitmap)
    fun onError(e: Throwable)
}

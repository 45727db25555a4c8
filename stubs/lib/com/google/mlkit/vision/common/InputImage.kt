// Stand-in for ML Kit's InputImage (ML Kit needs its init provider and Play services, which the Robolectric
// host lacks): the picture a content or file address holds, decoded by the platform's BitmapFactory.
package com.google.mlkit.vision.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.IOException

class InputImage private constructor(val bitmapInternal: Bitmap) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun fromFilePath(context: Context, uri: Uri?): InputImage {
            val stream = uri?.let { context.contentResolver.openInputStream(it) } ?: throw IOException("No image at $uri")
            val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: throw IOException("Not an image: $uri")
            return InputImage(bitmap)
        }
    }
}

// Stand-in for ML Kit's barcode scanner (its client needs ML Kit's init provider and Play services' decoder,
// which the Robolectric host lacks): the picture's barcode is decoded by zxing, the served barcode library.
// As ML Kit does, a picture without a code gives an empty list, not a failure.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

object BarcodeScanning {
    @JvmStatic
    fun getClient(): BarcodeScanner = BarcodeScanner()
}

class BarcodeScanner {
    fun process(image: InputImage): Task<List<Barcode>> {
        val bitmap = image.bitmapInternal
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            val result = MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true))
            Tasks.forResult(listOf(Barcode(result.text, result.rawBytes)))
        } catch (e: NotFoundException) {
            Tasks.forResult(emptyList())
        }
    }

    /** zxing holds no native resources, so there is nothing to release. */
    fun close() {}
}

class Barcode(val rawValue: String?, val rawBytes: ByteArray?)

// Stand-in for Google's CameraView (com.google.android.cameraview, not served by the registry; the camera is a
// device): a view that, instead of a camera preview, takes a plain grey picture when asked and hands it to the
// picture listener with rotation 0. flash holds the flash mode (0 off, 2 on) the code sets.
package com.google.android.cameraview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var flash: Int = 0
    var isCameraOpened: Boolean = false
        private set

    private var pictureTaken: ((Bitmap, Int) -> Unit)? = null
    private var turnCameraFail: ((Exception) -> Unit)? = null
    private var cameraError: ((Exception) -> Unit)? = null

    init {
        setBackgroundColor(Color.DKGRAY)
    }

    fun start() {
        isCameraOpened = true
    }

    fun stop() {
        isCameraOpened = false
    }

    fun takePicture() {
        if (!isCameraOpened) {
            cameraError?.invoke(IllegalStateException("Camera is not started"))
            return
        }
        val bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.LTGRAY)
        pictureTaken?.invoke(bitmap, 0)
    }

    fun setOnPictureTakenListener(listener: (Bitmap, Int) -> Unit) {
        pictureTaken = listener
    }

    fun setOnTurnCameraFailListener(listener: (Exception) -> Unit) {
        turnCameraFail = listener
    }

    fun setOnCameraErrorListener(listener: (Exception) -> Unit) {
        cameraError = listener
    }
}

/*
 * Runs a full-screen camera preview and returns one captured photo through a callback, then
 * closes. The camera starts in onResume and stops in onPause, and the capture button and camera
 * listeners are wired after each start. A RenderScript context is created in onActivityCreated and
 * destroyed with the view. Camera errors and failed camera switches appear as short toasts.
 */
package app.ui.dialog

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.renderscript.RenderScript
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.dialog_camera_selfie.*
import net.velrolia.ewallet.R
import timber.log.Timber

/**
 * Full-screen camera dialog that passes the rotated photo to the callback.
 */
class SelfieCameraDialog : DialogFragment() {
  private var rootView: View? = null
  private var pictureCallback: ((Bitmap) -> Unit)? = null
  private var renderScript: RenderScript? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The fullscreen theme, together with the MATCH_PARENT size set in onStart, makes the dialog
    // cover the whole screen.
    setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    context
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

    // The inflated view is kept in rootView and also returned as the fragment's view.
    this.rootView = inflater.inflate(R.layout.dialog_camera_selfie, container, false)
    return this.rootView
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    renderScript = RenderScript.create(requireContext())
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // The context is destroyed and cleared together with the view, so a later onActivityCreated
    // builds a fresh one.
    renderScript?.destroy()
    renderScript = null
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
  }

  override fun onPause() {
    super.onPause()
    cameraView.stop()
  }
  override fun onResume() {
    super.onResume()
    cameraView.start()

    // This wiring runs on every resume, after the camera has been started.
    btnCapture.setOnClickListener(::onCaptureClicked)
    cameraView.setOnPictureTakenListener(::onPictureTaken)
    cameraView.setOnTurnCameraFailListener(::onSwitchCameraFailed)
    cameraView.setOnCameraErrorListener(::onCameraError)
  }
  private fun onCaptureClicked(view: View) {
    cameraView.takePicture()
  }

  private fun onSwitchCameraFailed(e: Exception) {
    Toast.makeText(requireContext(), "Switch Camera Failed. Does you device has a front camera?", LENGTH_SHORT)
        .show()
  }

  private fun onCameraError(e: Exception) {
    Toast.makeText(requireContext(), e.message, LENGTH_SHORT)
        .show()
  }
  private fun onPictureTaken(bitmap: Bitmap, orientation: Int) {
    Timber.d("startSavingPhoto$orientation")
    val matrix = Matrix()
    // Counter-rotate by the reported orientation
    val rotation = when (orientation) {
      // For example, an orientation of 90 maps to -90 and 180 maps to -180. Any value other than
      // 0, -90, 90 and 180 leaves the photo unrotated.
      0 -> 0
      -90 -> 90
      90 -> -90
      180 -> -180
      else -> 0
    }
    matrix.postRotate(rotation.toFloat())

    // Scaling to the bitmap's own width and height keeps its size, so the rotation below works on
    // the same dimensions.
    val scaleBmp = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, true)
    // The matrix is applied with filtering. For a quarter turn, width and height swap in the
    // result.
    val rotatedBitmap = Bitmap.createBitmap(scaleBmp, 0, 0, scaleBmp.width, scaleBmp.height, matrix, true)

    pictureCallback?.invoke(rotatedBitmap)
    // The callback runs first. If none was set, the photo is dropped and the dialog still closes.
    dismiss()
  }



  companion object {
    fun showDialog(fm: FragmentManager,pictureCallback: (Bitmap) -> Unit) {
      SelfieCameraDialog().apply{
        this.pictureCallback = pictureCallback
      }.show(fm, dialogTag())
    }

    /**
     * showDialog uses this value as the tag, so the dialog can be found through it.
     */
    fun dialogTag() = "CameraIDActivity"
  }
}

/*
 * A full-screen dialog that shows a live camera preview, lets the user take a photo, toggles flash
 * on devices that have one, and hands the photo back as a rotated bitmap. A caller opens it
 * through showDialog with a callback. The lifecycle then sets a full-screen style, inflates the
 * layout, creates a RenderScript context, sizes the window, and in onResume starts the camera and
 * wires the buttons and CameraView listeners. A capture runs takePicture, then the picture
 * listener, then onPhotoTaken, which delivers the bitmap and dismisses. onPause stops the camera
 * again.
 */
package app.more

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.camera2.CameraAccessException
import android.os.Bundle
import android.renderscript.RenderScript
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.util.getDrawableCompat
import com.google.android.cameraview.CameraView
import net.velrolia.ewallet.R
import timber.log.Timber

@SuppressLint("LogNotTimber")
class CameraIdDialog : DialogFragment() {

  companion object {

    /**
     * Returned unchanged by getRequestCode.
     */
    private val requestCode = 213

    @JvmStatic
    fun showDialog(
        fm: FragmentManager,
        callback: (Bitmap) -> Unit
    ) {
      val p: CameraIdDialog = CameraIdDialog()
      p.callback = callback
      p.show(fm, "CameraIDActivity")
    }

    @JvmStatic
    fun getRequestCode(): Int {
      return requestCode
    }
  }

  private var rootView: View? = null
  /**
   * When null, onPhotoTaken still dismisses the dialog without delivering the photo.
   */
  var callback: ((Bitmap) -> Unit)? = null
  /**
   * Owned by this dialog: created in onActivityCreated and destroyed in onDestroy.
   */
  private var renderScript: RenderScript? = null

  /**
   * Flips the CameraView flash between 0 and 2 and swaps the button icon to match: only a current
   * value of 0 becomes 2, and every other value becomes 0. The view argument is the clicked button
   * and is not read.
   */
  private fun toggleFlash(view: View) {
    if (requireView().findViewById<CameraView>(ViewIds.cameraView).flash == 0) {
      requireView().findViewById<CameraView>(ViewIds.cameraView).flash = 2
      requireView().findViewById<AppCompatImageView>(ViewIds.btnFlash)
          .setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_on_flash))
    } else {
      requireView().findViewById<CameraView>(ViewIds.cameraView).flash = 0
      requireView().findViewById<AppCompatImageView>(ViewIds.btnFlash)
          .setImageDrawable(requireContext().getDrawableCompat(R.drawable.ic_off_flash))

    }
  }

  private fun capturePhoto(view: View) {
    requireView().findViewById<CameraView>(ViewIds.cameraView).takePicture()
  }

  /**
   * Rotates by the negation of the reported angle: i = 90 gives postRotate(-90) and i = -90 gives
   * postRotate(90). Any angle other than -90, 0, 90 or 180 is treated as 0. The bitmap is scaled
   * to its own size, then rotated with filtering, and the dialog dismisses right after the
   * callback returns.
   */
  fun onPhotoTaken(
      bitmap: Bitmap,
      i: Int
  ) {
    Timber.d("startSavingPhoto$i")
    val matrix = Matrix()
    when (i) {
      -90 -> 90
      180 -> -180
      90 -> -90
      0 -> 0
      else -> 0
    }.let { matrix.postRotate(it.toFloat()) }

    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, true)
    val rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
    callback?.invoke(rotatedBitmap)
    dismiss()
  }

  private fun onSwitchCameraFailed(e: Exception) {
    Toast.makeText(
        requireContext(),
        "Switch Camera Failed. Does you device has a front camera?", Toast.LENGTH_SHORT
    ).show()
  }

  private fun onCameraError(e: Exception) {
    Toast.makeText(requireContext(), e.message, Toast.LENGTH_SHORT).show()
  }

  //=== FLOW
  @SuppressLint("NewApi")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    context
    // The title feature must be requested before the content view is set, so it is done here ahead
    // of inflation.
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    rootView = inflater.inflate(R.layout.activity_camera_id, container, false)
    return rootView
  }

  @SuppressLint("NewApi")
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Destroys any earlier instance first, so a repeated onActivityCreated does not leave an extra
    // RenderScript context behind.
    renderScript?.destroy()
    renderScript = RenderScript.create(requireContext())
  }

  override fun onDestroy() {
    renderScript?.destroy()
    renderScript = null
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    // Pairs with start() in onResume, so the camera runs only while the dialog is in the
    // foreground.
    requireView().findViewById<CameraView>(ViewIds.cameraView).stop()
  }

  /**
   * The camera is started and all listeners are attached on every resume, after the view exists;
   * requireView would throw before onCreateView has returned a view.
   */
  override fun onResume() {
    super.onResume()
    requireView().findViewById<CameraView>(ViewIds.cameraView).start()
    requireView().findViewById<AppCompatImageView>(ViewIds.btnCapture).setOnClickListener(::capturePhoto)
    requireView().findViewById<CameraView>(ViewIds.cameraView)
        .setOnPictureTakenListener { bitmap: Bitmap, i: Int -> onPhotoTaken(bitmap, i) }
    requireView().findViewById<CameraView>(ViewIds.cameraView)
        .setOnTurnCameraFailListener { onSwitchCameraFailed(it) }
    requireView().findViewById<CameraView>(ViewIds.cameraView)
        .setOnCameraErrorListener { onCameraError(it) }

    // The flash button is shown and wired only when the package manager reports
    // FEATURE_CAMERA_FLASH; otherwise it keeps its layout visibility. Any exception here is
    // swallowed, so the camera setup above stays in effect.
    try {
      context?.also {
        if (it.packageManager != null && it.packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH)) {
          requireView().findViewById<AppCompatImageView>(ViewIds.btnFlash).visibility = View.VISIBLE
          try {
            requireView().findViewById<AppCompatImageView>(ViewIds.btnFlash).setOnClickListener(::toggleFlash)
          } catch (e: CameraAccessException) {
            Timber.d(e.message)
          }

        }
      }
    } catch (e: Exception) {

    }
  }

  override fun onStart() {
    super.onStart()
    // The dialog window exists only once the dialog is shown, so the full-screen size is applied
    // in onStart.
    dialog?.window?.setLayout(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.MATCH_PARENT
    )
  }
}

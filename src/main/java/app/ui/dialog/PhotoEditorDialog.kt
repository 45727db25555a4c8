/*
 * Shows a full-screen crop editor for an image given by URI. The user can rotate the image and
 * crop it either with a circle-square frame or a 16:10 frame. newInstance stores the success and
 * cancel callbacks on the instance, puts the URI string and preset type into the arguments, and
 * shows the dialog. onCreateView reads those arguments back. onActivityCreated parses the URI,
 * starts the async load and wires the buttons, and Done passes the cropped bitmap to the callback
 * before dismissing. The callbacks are held only in fields, so they are not part of the saved
 * arguments.
 */
package app.ui.dialog

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.LoadCallback
import net.velrolia.ewallet.R

class PhotoEditorDialog : DialogFragment() {

    companion object {

        /**
         * Returns nothing and shows the dialog at once under the tag "PhotoEditorDialog". The type
         * value selects the crop preset and is read back into presetType.
         */
        fun newInstance(
            type: Int,
            fm: FragmentManager,
            uri: String,
            callback: (Bitmap) -> Unit,
            cancelCallback: () -> Unit
        ) {
            val dialog = PhotoEditorDialog()
            dialog.cropCallback = callback
            dialog.cancelCallback = cancelCallback
            val args = Bundle()
            args.putString("uri", uri)
            args.putInt("type", type)
            dialog.arguments = args
            dialog.show(fm, "PhotoEditorDialog")
        }

    }

    private lateinit var myUri: Uri
    private var cropCallback: ((Bitmap) -> Unit)? = null
    lateinit var cancelCallback: () -> Unit

    private var uriText = ""
    /**
     * Only 0 and 1 are handled by the when block in onActivityCreated. Any other value sets no
     * crop mode there.
     */
    private var presetType = 0 //0 == circle, 1 == 16:10

    private val saveFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    private val loadListener = CropLoadListener()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_photo_editor, container, false)
        arguments?.apply {
            uriText = getString("uri").toString()
            presetType = getInt("type")
        }
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This works because onCreateView runs first and has already copied the URI string from
        // the arguments into uriText.
        myUri = Uri.parse(uriText)
        requireView().findViewById<CropImageView>(R.id.cropImageView).apply {
            // The frame scale starts at 0 for every preset, and only preset 1 raises it to 0.8
            // below.
            setInitialFrameScale(0F)
            loadAsync(myUri, true, null, loadListener)
        }
        when(presetType) {
            0 -> {
                requireView().findViewById<CropImageView>(R.id.cropImageView).setCropMode(CropImageView.CropMode.CIRCLE_SQUARE)
            }
            1 -> {
                requireView().findViewById<CropImageView>(R.id.cropImageView).apply {
                    setCropMode(CropImageView.CropMode.CUSTOM)
                    setInitialFrameScale(0.8F)
                    // Fixes the frame's width-to-height ratio at 16:10, for example 800 by 500
                    // pixels.
                    setCustomRatio(16, 10)
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.buttonRotateRight).setOnClickListener {
            requireView().findViewById<CropImageView>(R.id.cropImageView).rotateImage(CropImageView.RotateDegrees.ROTATE_90D)
        }

        requireView().findViewById<ImageView>(R.id.buttonRotateLeft).setOnClickListener {
            requireView().findViewById<CropImageView>(R.id.cropImageView).rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
        }

        requireView().findViewById<ImageButton>(R.id.buttonDone).setOnClickListener {
            requireView().findViewById<CropImageView>(R.id.cropImageView).apply {
                outputWidth = 0
                outputHeight = 0
                // The crop runs against myUri, the same URI that was loaded. Only onSuccess hands
                // the bitmap to cropCallback and closes the dialog, so an error leaves the editor
                // open.
                crop(myUri).execute(object: CropCallback {
                    override fun onSuccess(cropped: Bitmap) {
                        cropCallback?.invoke(cropped)
                        dismiss()
                    }

                    override fun onError(e: Throwable) {

                    }
                })
            }
        }

        requireView().findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            // Calls cancelCallback, then closes.
            if (::cancelCallback.isInitialized) cancelCallback()
            // The dialog closes whether or not a cancel callback was set.
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The full-screen theme must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, once the dialog's window exists, so the window stretches to fill
        // the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // Handle results of loadAsync methods
    class CropLoadListener : LoadCallback  {
        override fun onSuccess() {}
        override fun onError(e: Throwable) {}
    }
}

/*
 * Shows a full-screen dialog with a camera surface. The surface is visible only while the CAMERA
 * permission is granted; otherwise a panel asking for the permission is shown. On setup, the
 * dialog first copies the eng.traineddata asset into a tessdata folder under external storage if
 * the file is not already there. It then checks the permission and either shows the surface or
 * shows the panel and requests the permission with code 132. onResume repeats the check, so the
 * surface appears once the permission has been granted.
 */
package app.ui.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.renderscript.RenderScript
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import net.velrolia.ewallet.R
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream

class ScanCreditCardDialog : DialogFragment() {

    val tessDataPath = "/tessdata"
    /**
     * Computed once per instance, from the external storage root, when the fragment is
     * constructed.
     */
    val dataDir = Environment.getExternalStorageDirectory().toString() + "/Bayarind"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.dialog_scan_cc, container, false)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        RenderScript.create(requireContext()).destroy()

        try {
            val dir = File(dataDir + tessDataPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            // For example, the full path is dataDir followed by "/tessdata/eng.traineddata".
            val pathToDataFile = dataDir + tessDataPath + "/eng.traineddata"
            if (!File(pathToDataFile).exists()) {
                File(pathToDataFile).createNewFile()

                try {
                    requireActivity().assets.open("eng.traineddata").use { assetStream ->
                        FileOutputStream(pathToDataFile).use { outStream ->
                            val buffer = ByteArray(1024)
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream. The use blocks close both streams even if a write throws.
                            var read = assetStream.read(buffer)
                            while (read > 0) {
                                outStream.write(buffer, 0, read)
                                read = assetStream.read(buffer)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Removes the partly written or empty file, so the exists check above copies
                    // the asset again on the next open instead of keeping a broken file.
                    File(pathToDataFile).delete()
                    throw e
                }
            }
        } catch (e: Exception) {
            // The error is only logged here, so the permission checks below still run when the
            // copy fails.
            Timber.e("noresult gagal" + e.message)
        }

        // The panel is hidden first and then shown again only by the branch for a missing
        // permission.
        requireView().findViewById<LinearLayout>(R.id.vNeedPerm).visibility = View.GONE

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            requireView().findViewById<LinearLayout>(R.id.vNeedPerm).visibility = View.GONE
            requireView().findViewById<SurfaceView>(R.id.surface).visibility = View.VISIBLE
        }else if(ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED){
            requireView().findViewById<SurfaceView>(R.id.surface).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vNeedPerm).visibility = View.VISIBLE

            // When a rationale should be shown, the request waits until the user taps vBtnReqPerm;
            // otherwise the permission is requested at once. Both paths use request code 132.
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {

                requireView().findViewById<AppCompatButton>(R.id.vBtnReqPerm).setOnClickListener {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 132)
                }
            } else {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), 132)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        // This runs again whenever the dialog returns to the foreground, for example after the
        // system permission prompt closes. A grant made there swaps the panel for the camera
        // surface, and a denial leaves the panel showing.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED) {
            requireView().findViewById<LinearLayout>(R.id.vNeedPerm).visibility = View.GONE
            requireView().findViewById<SurfaceView>(R.id.surface).visibility = View.VISIBLE
        }
    }
}

/*
 * Scans QR codes from the camera in a full-screen dialog and passes the code found in a recognised
 * payload to callback. onViewCreated hides both panels, and onResume picks one of them. With
 * camera permission it starts the scanner; without it, the permission panel shows, and its button
 * requests permission. onPause stops the camera, and the scanning flag keeps start and stop from
 * repeating. handleResult accepts a matching payload, then stops scanning and dismisses. Any other
 * text opens an error dialog with a retry action.
 */
package app.ui.dialog

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.util.ViewIds
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView
import net.velrolia.ewallet.R

class ScanQrDialog : DialogFragment(), ZXingScannerView.ResultHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    private var scanning = false

    private val cameraPermRequestCode = 111

    lateinit var callback: ((String) -> Unit)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_scan_referral_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            onBackClick(it)
        }

        view.findViewById<RelativeLayout>(ViewIds.vScan).visibility = View.GONE
        view.findViewById<LinearLayout>(ViewIds.vNeedPerm).visibility = View.GONE

        view.findViewById<AppCompatButton>(ViewIds.vBtnReqPerm).setOnClickListener {
            onRequestPermissionClick(it)
        }

    }

    private fun onRequestPermissionClick(v: View) {
        // The request only happens while permission is missing. Once it is granted, onResume has
        // already switched to the scan panel, so the click does nothing.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requireView().findViewById<RelativeLayout>(ViewIds.vScan).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.vNeedPerm).visibility = View.VISIBLE
            // Permission is not granted
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.CAMERA),
                cameraPermRequestCode
            )
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    private fun onBackClick(v: View) {
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // scanning is false before the first start and after onPause. startScanning does nothing
        // without permission, so when the dialog resumes after the permission prompt, a granted
        // permission starts the camera.
        if (!scanning) {
            startScanning()
        }
        // This runs after startScanning, so with no permission the permission panel ends up
        // visible.
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permission is not granted
            requireView().findViewById<RelativeLayout>(ViewIds.vScan).visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.vNeedPerm).visibility = View.VISIBLE
        }
    }

    override fun handleResult(rawResult: Result?) {
        rawResult?.run {
            // Expected payload: BAYAR-<code>-IND
            val result = this.text.split("-")
            // For example, "BAYAR-A12-IND" splits into three parts and passes "A12". A code
            // containing "-" shifts the parts and is rejected, while extra parts after "IND" are
            // still accepted. callback must be set before a valid payload is scanned, since it is
            // lateinit.
            if (result.size > 2 && result[0] == "BAYAR" && result[2] == "IND") {
                callback.invoke(result[1])
                stopScanning()
                dismiss()
            } else {
                val content = getString(R.string.lbl_qr_not_valid)
                // The error dialog goes on the child fragment manager, and RetryAction keeps a
                // reference back to this dialog.
                val appDialog = AppDialog()
                appDialog.callback = RetryAction(this@ScanQrDialog)
                appDialog.arguments = Bundle().apply {
                    putSerializable("category", AppDialog.DialogCategory.SUCCESS)
                    putSerializable("type", AppDialog.DialogType.DEFAULT)
                    putString("title", "Opps")
                    putString("content", content)
                    putString("positiveText", "Close")
                }
                appDialog.show(childFragmentManager, "AppDialog")
            }
        }

    }

    fun stopScanning() {
        if (scanning) {
            // The flag is cleared before stopCamera, so a second call does nothing. For example,
            // onPause after a successful scan finds the camera already stopped.
            scanning = false
            requireView().findViewById<ZXingScannerView>(ViewIds.vScaner).stopCamera()
        }
    }

    fun startScanning() {
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The flag is set only when permission is granted, so onResume keeps retrying until
            // the camera actually starts.
            scanning = true
            requireView().findViewById<RelativeLayout>(ViewIds.vScan).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(ViewIds.vNeedPerm).visibility = View.GONE
            requireView().findViewById<ZXingScannerView>(ViewIds.vScaner).apply {
                this.setResultHandler(this@ScanQrDialog)
                this.setAutoFocus(true)
                // Only QR codes are decoded, and each result arrives in handleResult through the
                // handler set above.
                this.setFormats(arrayListOf(BarcodeFormat.QR_CODE))
                this.startCamera()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopScanning()
    }

}

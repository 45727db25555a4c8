/*
 * Scans a code with the camera through a ZXing view, or reads one from a picked image with ML Kit,
 * and routes the decoded text to a payment, cashier or catalog screen. Both sources meet in
 * handleResult, which stops the camera and hands the text to handleQrText. A URL with an "r" query
 * parameter is treated as a store or table code; any other text is tried as a Pasarind barcode and
 * then as a QRIS payload. Text no branch accepts ends in showCloseDialog, whose message
 * handleScanError may replace with a parser error. The scanning flag pairs startScanner and
 * stopScanner with onResume and onPause, and the cart in catalogViewModel decides whether a table
 * code keeps or clears the current order.
 */
package net.velrolia.ewallet.ui.scan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.util.copyPaymentDetails
import app.util.getStringRes
import app.payment.support.BarcodeParser
import app.payment.support.PointOfInitiation
import app.payment.support.QRISObject
import app.payment.support.parse as parseQris
import app.ui.LockScreenActivity
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AlertDialogs.AlertStyle
import app.ui.dialog.AlertDialogs.AlertType
import app.ui.dialog.LoadingDialog
import app.ui.scan.ScanViewModel
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import es.dmoral.toasty.Toasty
import kotlinx.android.synthetic.main.activity_scanqr.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity
import net.velrolia.ewallet.ui.invoice.BarcodePaymentActivity
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.payment.QRCashierActivity
import net.velrolia.ewallet.ui.payment.QRQRISCashierActivity
import timber.log.Timber
import java.io.IOException
import java.util.Locale

class ScanQRActivity : LockScreenActivity() , ZXingScannerView.ResultHandler {

    /**
     * Request code for the camera permission prompt.
     */
    private val cameraPermissionRequestCode = 111
    /**
     * Used both as the storage permission request code and as the request code for the image
     * picker result in onActivityResult.
     */
    private val storagePermissionRequestCode = 112
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private val loadingDialog: LoadingDialog = LoadingDialog.instance
    private val barcodeScanner: BarcodeScanner = BarcodeScanning.getClient()
    /**
     * True between startScanner and stopScanner, so that stopScanner and onResume act only when
     * the camera state actually needs to change.
     */
    var scanning = false
    /**
     * Starts as lbl_qr_not_valid in onCreate. handleScanError may replace it, and the new text
     * stays for later scans in this activity.
     */
    var errorMessage = ""
    lateinit var catalogViewModel: CatalogPosViewModel

    /**
     * Closing the dialog also finishes the activity, so an unreadable code ends the scan screen.
     */
    fun showCloseDialog() {
        AlertDialogs.openDialogWithPositive(AlertType.SUCCESS, AlertStyle.DEFAULT, "Opps", errorMessage, "Close", supportFragmentManager) { finish() }
    }

    /**
     * Does nothing unless the camera is running, so onPause and handleResult may both call it.
     */
    fun stopScanner() {
        if (scanning) {
            vBtnFlash.visibility = View.GONE
            scanning = false
            vScaner.stopCamera()
        }
    }

    /**
     * Called by the ZXing view for camera scans and by onActivityResult with a built Result for
     * picked images. The camera is stopped first, so only one code is handled until onResume
     * starts it again.
     */
    override fun handleResult(rawResult: Result?) {
        stopScanner()
        Timber.d("handleResult:${rawResult?.text}")
        val handled = if (rawResult != null) handleQrText(rawResult.text) else false
        if (!handled) showCloseDialog()
    }

    private fun handleQrText(qrStr: String): Boolean {
        val statusOrder = try {
            // getQueryParameter throws on non-hierarchical URIs; the catch turns that into null,
            // which sends the text down the static QRIS path.
            Uri.parse(qrStr).getQueryParameter("r")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (statusOrder == null) {
            return handleStaticQris(qrStr)
        } else {
            // dropLastWhile drops trailing empty parts, so "C:000001:42:" still counts as three
            // parts.
            val splits = statusOrder.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            val isInvoice = (splits.size == 4 || splits.size == 3) && splits[0].length == 1 && splits[1].length == 6
            if (!isInvoice) {
                return false
            } else if (splits.size == 3) {
                // A store's own code ("C:000001:<storeId>", as MerchantInfoByCodeResource forms it, no
                // table point) is its cashier: the amount is typed there.
                startActivity(Intent(this, QRCashierActivity::class.java).putExtra("storeId", splits[2]))
                overridePendingTransition(R.anim.enter, R.anim.exit)
                return true
            }else{
                // When parseQrCode returns null, neither branch below opens anything, but the
                // method still returns true.
                val qrCatalog = BarcodeParser.parseQrCode(statusOrder)

                // A non-empty cart is kept only when the scanned store and point both match its
                // first item.
                if (catalogViewModel.listCart.size > 0){
                    // Only the first cart item is compared, so the cart is taken to belong to a
                    // single store and point.
                    val carStoreId = catalogViewModel.listCart[0].storeId
                    val carPointId = catalogViewModel.listCart[0].pointId
                    qrCatalog?.let {
                        Timber.d("isOrderQR2$it")
                        val storeId = it.storeId
                        val pointId = it.pointId
                        // Same store and point: the catalog opens and the cart is kept.
                        if (carStoreId == storeId){
                            if (carPointId == pointId){
                                val intent = Intent(this@ScanQRActivity, CatalogPosActivity::class.java)
                                intent.putExtra("qrCatalog", it)
                                startActivity(intent)
                                overridePendingTransition(R.anim.enter, R.anim.exit)
                            }else{
                                // Same store but a different point. Confirming clears the cart
                                // before opening the catalog; cancelling goes back to the main
                                // screen.
                                AlertDialogs.openDialogWithCancel(AlertType.SUCCESS,
                                    AlertStyle.CONFIRM, "Want to make new order?", "When you make new order, your previous menu will be change", "Oke", "Cancel",
                                    supportFragmentManager,{
                                        catalogViewModel.clearCarts()
                                        CatalogPosActivity.start(this@ScanQRActivity, it)
                                    },{
                                        MainActivity.launch(this@ScanQRActivity)
                                    })
                            }
                        }else{
                            // A different store. The choice works like the dialog above: clear the
                            // cart and open the new catalog, or go to the main screen.
                            AlertDialogs.openDialogWithCancel(AlertType.SUCCESS,
                                AlertStyle.CONFIRM, "Do you want to change restaurant?", "When you change restaurants, your previous menu that you have selected will be deleted", "Oke", "Cancel",
                                supportFragmentManager,{
                                    catalogViewModel.clearCarts()
                                    CatalogPosActivity.start(this@ScanQRActivity, it)
                                },{
                                    MainActivity.launch(this@ScanQRActivity)
                                })
                        }
                    }
                }else{
                    // An empty cart needs no check, so the catalog opens at once when parsing
                    // succeeded.
                    qrCatalog?.let {
                        val intent = Intent(this@ScanQRActivity, CatalogPosActivity::class.java)
                        intent.putExtra("qrCatalog", it)
                        startActivity(intent)
                        overridePendingTransition(R.anim.enter, R.anim.exit)
                    }
                }

                return true
            }
        }
    }

    /**
     * The Pasarind format is tried before QRIS. A QRIS parse error, such as a bad payload,
     * identifier or CRC, is caught at the outer catch and reported as false. When
     * copyPaymentDetails returns false the method also returns false, so the close dialog shows.
     */
    private fun handleStaticQris(qrText: String): Boolean {
        return try {
            if (BarcodeParser.parsePasarind(qrText) != null) {
                handlePasarind(qrText)
            } else {
                parseQris(qrText)
                val qris = parseQris(qrText)
                if (copyPaymentDetails(qris)) {
                    try {
                        handleQris(qris)
                        // Logs the bill and mobile numbers from the QRIS additional data after the
                        // cashier screen has been started.
                        val msg = "MERCHANT ID ${qris.additionalData?.billNumber} TRANSACTION NUMBER ${qris.additionalData?.mobileNumber}"
                        Timber.d(msg)
                    } catch (e: Exception) {
                        // Failures after parsing succeeded report false, so they show the close
                        // dialog just as parse failures at the outer catch do.
                        return handleScanError(e, false)

                    }
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            return handleScanError(e, false)
        }
    }


    /**
     * The caller has already checked that parsePasarind returns non-null here. An exception in
     * this method passes true to handleScanError, so no close dialog follows.
     */
    private fun handlePasarind(qrText: String): Boolean {
        try {
            val barcodePasarind = BarcodeParser.parsePasarind(qrText)!!

            val intent = Intent(this@ScanQRActivity, BarcodePaymentActivity::class.java)
            intent.putExtra("barcodePasarind", barcodePasarind)
            startActivity(intent)
            overridePendingTransition(R.anim.enter, R.anim.exit)

        } catch (e: Exception) {
            return handleScanError(e, true)
        }

        return true
    }

    /**
     * Sets errorMessage only for the three parser messages listed. Any other exception leaves the
     * earlier text. The flag passed in is returned as it came, so each caller decides whether the
     * close dialog shows.
     */
    private fun handleScanError(e: Exception, handled: Boolean): Boolean {
        e.printStackTrace()
        Timber.d("SCAN: $e")
        if (e.message == "Payload not valid") errorMessage = "Payload not valid"
        if (e.message == "Global identifier not valid") errorMessage = "Global identifier not valid"
        if (e.message == "Crc not valid") errorMessage = "Crc not valid"
        return handled
    }

    /**
     * Handles the image chosen from the picker started in onCreate. The image is loaded from its
     * URI, ML Kit scans it behind a loading dialog, and the first barcode found is passed to
     * handleResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("data:${data?.getData()}")
        if (requestCode == storagePermissionRequestCode && resultCode == RESULT_OK && data != null) {
            Timber.d("data2:${data?.getData()}")

            val uri = data.data
            Timber.d("$uri")
            var img: InputImage? = null
            img = try {
                // fromFilePath throws IOException when the URI cannot be read; the user then sees
                // a toast and img stays null, so no scan starts.
                InputImage.fromFilePath(this, uri)
            } catch(e: IOException) {
                Timber.d("excep 1${e.message}")
                Toasty.error(this, getString(R.string.error_failed_read_image_qr), Toast.LENGTH_LONG, true).show()
                null
            }
            if (img != null) loadingDialog.show(supportFragmentManager, "SCAN QR")
            if (img != null)
                barcodeScanner.process(img)
                    .addOnSuccessListener { res ->
                        for ( (index,it) in res.withIndex()) {
                            Timber.d("res:  ${it.rawValue}")
                            // Only the first detected barcode is handled; any others are just
                            // logged.
                            if (index == 0){
                                val str = it.rawValue
                                // Wraps the ML Kit raw value in a ZXing Result with no points or
                                // format, so the image path reuses handleResult.
                                val result = Result(str, it.rawBytes, null, null)
                                handleResult(result)
                                Timber.d(str)
                                Timber.d("==============================================================")
                            }

                        }
                    }
                    .addOnCompleteListener {
                        // The complete listener dismisses the loading dialog whether the scan
                        // succeeded or failed.
                        loadingDialog.dismiss()
                        Timber.d("addOnCompleteListener")
                        Timber.d("complete: ${it.isComplete}")
                        Timber.d("success: ${it.isSuccessful}")
                        Timber.d("cancel: ${it.isCanceled}")
                        if (it.isSuccessful) Timber.d((it.result as List<Any?>).size.toString())
                        if (it.isSuccessful) Timber.d(it.result.toString())
                        val exception = it.exception
                        Timber.e(exception)
                        Timber.d("addOnCompleteListener")
                        // A successful scan that found no barcode gets the same toast as an
                        // unreadable image.
                        if (it.isSuccessful && (it.result as List<Any?>).size <= 0) {
                            Toasty.error(this, getString(R.string.error_failed_read_image_qr), Toast.LENGTH_LONG, true).show()
                        }
                    }
                    .addOnFailureListener { e ->
                        loadingDialog.dismiss()
                        Timber.d("excep 2dsdf")
                        Toasty.error(this, getString(R.string.error_failed_read_image_qr), Toast.LENGTH_LONG, true).show()}
        }
    }


    /**
     * Both the scanner and the permission panel start hidden; onResume then shows one of them
     * according to the camera permission.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanqr)
        setSupportActionBar(vToolbar)
        ViewModelProviders.of(this).get(ScanViewModel::class.java)
        catalogViewModel = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        vToolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        vScan.visibility = View.GONE
        vNeedPerm.visibility = View.GONE

        vBtnFlash.setOnClickListener { toggleFlash(null) }


        // With storage permission it opens a picker limited to openable images. Without it, it
        // only asks for permission, and the user must tap again after granting.
        vBtnChoseImage.setOnClickListener {
            if (hasStoragePermissions()) {
                val getIntent = Intent(Intent.ACTION_GET_CONTENT)
                getIntent.addCategory(Intent.CATEGORY_OPENABLE)
                getIntent.setType("image/*")

                startActivityForResult(getIntent, storagePermissionRequestCode)
            } else if (!hasStoragePermissions()) {
                ActivityCompat.requestPermissions(this, storagePermissions, storagePermissionRequestCode);
            }
        }
        // Requests the camera only while it is not granted, and shows the permission panel in the
        // meantime.
        vBtnReqPerm.setOnClickListener {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                vScan.visibility = View.GONE
                vNeedPerm.visibility = View.VISIBLE
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode);
            }
        }

        // Default message for the close dialog until a parser error replaces it.
        errorMessage = this@ScanQRActivity.getStringRes(R.string.lbl_qr_not_valid)
    }

    override fun onDestroy() {
        // Releases the ML Kit scanner client before the activity is torn down.
        barcodeScanner.close()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // The flash is turned off before the camera stops, so it does not stay lit in the
        // background.
        toggleFlash(false)
        stopScanner()
    }

    /**
     * A granted camera entry starts the scanner. A denial where
     * shouldShowRequestPermissionRationale is false opens a dialog leading to the app's settings
     * page. Storage grants need no action here; storage denials get the same settings dialog, at
     * most once per result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == cameraPermissionRequestCode) {
            if (grantResults.isNotEmpty()) {
                for ((i, o) in grantResults.withIndex()) {
                    when (o) {
                        PackageManager.PERMISSION_GRANTED -> {
                            startScanner()
                        }
                        PackageManager.PERMISSION_DENIED -> {
                            val showRationale: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                            if (!showRationale) {
                                AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT, "Oops", "Application cannot run without granting access camera", supportFragmentManager) {
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.data = Uri.fromParts("package", this.packageName, null);
                                    this.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == storagePermissionRequestCode) {
            if (grantResults.isNotEmpty()) {
                for ((i, o) in grantResults.withIndex()) {
                    when (o) {
                        PackageManager.PERMISSION_DENIED -> {
                            val showRationale: Boolean = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                            if (!showRationale) {
                                AlertDialogs.openDialog(AlertType.INFO, AlertStyle.DEFAULT, "Oops", "Application cannot run without granting access storage", supportFragmentManager) {
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.data = Uri.fromParts("package", this.packageName, null);
                                    this.startActivity(intent);
                                }
                                break
                            }
                        }
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        // startScanner does nothing without the camera permission; the check below then shows the
        // permission panel instead.
        if (!scanning) startScanner()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            vScan.visibility = View.GONE
            vNeedPerm.visibility = View.VISIBLE
        }
    }


    /**
     * True only when every entry in storagePermissions is granted.
     */
    fun hasStoragePermissions(): Boolean {
        for (permission in storagePermissions) if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) return false
        return true
    }

    /**
     * Criteria codes are compared after converting to upper case with Locale.US, so "umi" matches
     * "UMI".
     */
    var merchantCriteria = arrayListOf("UMI", "UKE", "UME", "UBE", "URE")

    /**
     * Runs every check, and each failure overwrites message, so the dialog shows only the last
     * failure. For example, an MCC of "58123" is 5 characters, more than 4, and fails. A valid
     * payload opens the QRIS cashier; an invalid one shows a dialog that finishes the activity.
     */
    fun handleQris(qris: QRISObject) {
        Timber.d("handleQris")
        var valid = true
        var message = ""

        // takeIf runs the loop only when the merchant info list is non-null; its block always
        // returns true.
        qris.merchantInfoDomestik?.takeIf {
            valid = true
            for (merchantInfoDomestik in it) {
                // A null pan, or one shorter than four characters, throws. handleStaticQris
                // catches it and shows the close dialog instead of this one.
                if (merchantInfoDomestik.pan!!.substring(0, 4) != "9360") {
                    message = "MPAN Not Valid";valid = false
                }
                if (merchantInfoDomestik.pan!!.length > 19) {
                    message = "MPAN Not Valid";valid = false
                }
                if (merchantInfoDomestik.id.length > 15) {
                    message = "MID Not Valid";valid = false
                }
                if (merchantCriteria.none {
                            it == merchantInfoDomestik.criteria!!.toUpperCase(Locale.US)
                        }) {
                    message = "Merchant criteria Not Valid";valid = false

                }
            }
            true
        }
        // Elvis binds tighter than the comparison, so a missing MCC counts as length 0 and passes.
        if (qris.mcc?.length ?: 0 > 4) {
            message = "MCC Not Valid";valid = false
        }
        // A missing currency is treated as "360" and passes.
        if (qris.transactionCurrency ?: "360" != "360") {
            message = "Transaction Currency Not Valid";valid = false
        }
        if (qris.merchantName?.length ?: 0 > 25) {
            message = "Merchant name Not Valid";valid = false
        }
        if (qris.merchantCity?.length ?: 0 > 15) {
            message = "Merchant city Not Valid";valid = false
        }
        if (qris.postalCode?.length ?: 0 > 10) {
            message = "Postal code Not Valid";valid = false
        }

        if (valid)
            // Static and dynamic codes both open the same cashier screen; any other point of
            // initiation opens nothing.
            when (qris.pointInitiation) {
                PointOfInitiation.STATIC -> {
                    val intent = Intent(this, QRQRISCashierActivity::class.java)
                    intent.putExtra("qris", qris)
                    startActivity(intent)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
                PointOfInitiation.DYNAMIC -> {
                    val intent = Intent(this, QRQRISCashierActivity::class.java)
                    intent.putExtra("qris", qris)
                    startActivity(intent)
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
                else -> {}
            }
        else {
            AlertDialogs.openDialogWithPositive(AlertType.SUCCESS, AlertStyle.DEFAULT, "Opps", message, "Close", supportFragmentManager) { finish() }
        }
    }

    /**
     * Starts nothing without the camera permission. When allowed, it shows the scanner, resets the
     * flash to off, and limits decoding to QR_CODE and CODE_128.
     */
    fun startScanner() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scanning = true
            vBtnFlash.visibility = View.VISIBLE
            toggleFlash(false)
            vScan.visibility = View.VISIBLE
            vNeedPerm.visibility = View.GONE
            vScaner.setResultHandler(this)
            vScaner.setAutoFocus(true)
            val formats = arrayListOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128)
            vScaner.setFormats(formats)
            vScaner.startCamera()
        }
    }

    /**
     * Null flips the flash, and any other value sets it; the icon is then read from the view's
     * actual flash state.
     */
    fun toggleFlash(enabled: Boolean?) {
        if (enabled == null) {
            vScaner.toggleFlash()
        } else vScaner.setFlash(enabled)
        vBtnFlash.setImageResource(if (vScaner.flash) R.drawable.ic_flash_on_white_24dp else R.drawable.ic_flash_off_white_24dp)
    }

    companion object {
        /**
         * Starts the scan screen from source without extras.
         */
        fun launch(source: Activity) {
            Intent(source, ScanQRActivity::class.java).also {
                source.startActivity(it)
            }
        }
    }
}

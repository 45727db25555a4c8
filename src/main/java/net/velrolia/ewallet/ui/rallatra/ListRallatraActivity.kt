/*
 * Shows the user's stored identity documents grouped by type, and lets them add a new one of a
 * chosen type or edit an existing one. On create it hides the content, starts loading the list
 * through PassstoreListResource and deletes any files left in the app's external pictures
 * directory. Each list result rebuilds seven per-type containers from scratch, with one inflated
 * row per document whose image Glide fetches with signed headers. The selectedType field carries
 * the chosen type from an add button or a row tap to openFormActivity. A form that finishes with
 * request code 109 and RESULT_OK makes the list reload, and delete and single-document results
 * arrive through the public handle methods, which share one loading dialog.
 */
package net.velrolia.ewallet.ui.rallatra

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.IdentityDocument
import app.util.formatDateCompact
import app.util.getErrorMessage
import app.payment.support.GlideErrorListener
import app.util.nullToEmpty
import app.core.SessionManager
import app.ewallet.repository.CheckPassstoreAmountResource
import app.ewallet.repository.PassstoreListResource
import app.util.setSingleClickListener
import app.util.sha256Hex
import app.util.showDialogWithDefaults
import app.model.types.IdentityType
import app.ui.LockScreenActivity
import app.more.CameraIdDialog
import app.ui.dialog.AlertDialogs
import app.ui.dialog.InfoDialogFragment
import app.ui.dialog.LoadingDialog
import app.ui.dialog.SuccessDialog
import app.rallatra.form.ConfirmDeleteIdCardAction
import app.rallatra.form.ConfirmShareIdCardAction
import app.rallatra.form.RallatraViewModel
import app.rallatra.form.PickImageUriCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import net.velrolia.ewallet.R
import timber.log.Timber
import java.io.File
import java.sql.Timestamp
import java.util.Date
import net.velrolia.ewallet.ui.passtore.FormAddPasporActivity
import net.velrolia.ewallet.ui.passtore.FormAddBPJSKetenagakerjaanActivity

class ListRallatraActivity : LockScreenActivity() {

    /**
     * All three must be granted before the add flow continues, and the same array is passed to the
     * system prompt, so adding a permission here changes both the check and the request.
     */
    private val requiredPermissions = arrayOf(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )


    /**
     * Matched in onRequestPermissionsResult so that only results of this activity's own prompt
     * resume the add flow.
     */
    private val permissionRequestCode = 154
    lateinit var viewModel: RallatraViewModel
    /**
     * Type the next form opens for. It is set by each add button and by a row tap, and read by
     * openFormActivity and the amount check. The starting unknown type matches no branch in
     * openFormActivity.
     */
    var selectedType: String = IdentityType.UNKNOWN.type

    /**
     * One dialog shared by the amount check, delete and single-document handlers: each LOADING
     * shows it and each SUCCESS or ERROR dismisses it.
     */
    private val loadingDialog = LoadingDialog.instance


    /**
     * Replaced as a whole on each successful load, never merged.
     */
    private var rallatraList: List<IdentityDocument> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_rallatra)
        viewModel = ViewModelProviders.of(this).get(RallatraViewModel::class.java)
        // Content stays hidden until the first load succeeds and setLoadingState(false) reveals
        // it.
        findViewById<NestedScrollView>(ViewIds.contentLayout).visibility = View.GONE


        // The observer is bound to this activity's lifecycle, so results only reach the views
        // while the activity is active.
        loadRallatraList()


        var path: File? = null

        // getExternalFilesDir can return null when shared storage is unavailable. The try also
        // stops any exception from ending onCreate, and in either case path stays null and the
        // cleanup is skipped.
        try {
            path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        } catch (e: Exception) {

        }

        if (path != null) {
            // clear leftover pictures
            val fullPath = path!!.path!!
            Timber.d("FilesPath: ${fullPath}")
            val directory = File(fullPath)
            val files = directory.listFiles()
            Timber.d("FilesSize: ${files.size}")

            // Each file is deleted on its own, and a failure is only logged, so one file that
            // can't be removed doesn't stop the rest.
            for (j in files.indices) {
                Timber.d("FilesFileName:${files[j].name}")
                var fName = files[j].name
                try {
                    var delete = files[j].delete()
                    if (delete) {
                        Timber.d("$fName deleted")
                    } else {
                        Timber.d("$fName failed delete")
                    }
                } catch (e:Exception) {
                    Timber.d("$fName failed delet exception")
                }
            }


        }


        var toolbar = findViewById<Toolbar>(ViewIds.vToolbar)

        toolbar.setNavigationOnClickListener {
            super.onBackPressed()
        }



        // Each add button records its type first, because checkPermissionsAndAddForm and later
        // openFormActivity read selectedType instead of taking the type as an argument.
        findViewById<AppCompatTextView>(ViewIds.addNewKtp).setOnClickListener {
            selectedType = IdentityType.KTP.type
            checkPermissionsAndAddForm()
        }
        findViewById<AppCompatTextView>(ViewIds.addNewSim).setOnClickListener {
            selectedType = IdentityType.SIM.type
            checkPermissionsAndAddForm()
        }
        findViewById<AppCompatTextView>(ViewIds.addNewPaspor).setOnClickListener {
            selectedType = IdentityType.PASSPORT.type
            checkPermissionsAndAddForm()
        }
        findViewById<AppCompatTextView>(ViewIds.addNewNpwp).setOnClickListener {
            selectedType = IdentityType.NPWP.type
            checkPermissionsAndAddForm()
        }


        findViewById<AppCompatTextView>(ViewIds.addNewBpjsKesehatan).setOnClickListener {
            selectedType = IdentityType.BPJS_KES.type
            checkPermissionsAndAddForm()
        }
        findViewById<AppCompatTextView>(ViewIds.addNewBpjsKetenagakerjaan).setOnClickListener {
            selectedType = IdentityType.BPJS_KET.type
            checkPermissionsAndAddForm()
        }
        findViewById<AppCompatTextView>(ViewIds.addNewOther).setOnClickListener {
            selectedType = IdentityType.CUSTOM.type
            checkPermissionsAndAddForm()
        }


    }

    /**
     * With every permission granted, it runs the amount check for selectedType and, on success,
     * shows the camera ID dialog with a PickImageUriCallback bound to this activity. Otherwise it
     * raises the system prompt, and onRequestPermissionsResult calls back here once everything is
     * granted.
     */
    private fun checkPermissionsAndAddForm() {
        if (hasAllPermissions()) {
            // A new resource and observer are created per tap, and each status it emits is passed
            // to handleCheckAmountResult.
            CheckPassstoreAmountResource(viewModel.repository, selectedType, viewModel.repository.appExecutors).result.observe(this, Observer {
                handleCheckAmountResult(it) {
                    CameraIdDialog.showDialog(
                        supportFragmentManager,
                        PickImageUriCallback(this@ListRallatraActivity)
                    )
                }
            })
        } else if (!hasAllPermissions()) {
            ActivityCompat.requestPermissions(
                this,
                requiredPermissions,
                permissionRequestCode
            )
        }
    }

    /**
     * Maps one status of the amount check onto the UI. LOADING shows the shared dialog under the
     * tag CHECK_AMOUNT, SUCCESS dismisses it and runs success, and ERROR dismisses it and shows
     * the server message in an info dialog. A null resource has a null status and falls into the
     * empty else.
     */
    private fun handleCheckAmountResult(
        resource: ApiResponse2<*>?,
        success: () -> Unit
    ) {
        when (resource?.status) {
            ApiResponse2.Status2.LOADING -> {
                loadingDialog.show(supportFragmentManager, "CHECK_AMOUNT")
            }

            ApiResponse2.Status2.SUCCESS -> {
                loadingDialog.dismiss()
                success()

            }

            ApiResponse2.Status2.ERROR -> {
                loadingDialog.dismiss()
                // The !! is only reached with a non-null resource, since a null resource lands in
                // else.
                val message = resource!!.getErrorMessage()
                val okayText = getString(R.string.lbl_oke)
                InfoDialogFragment.showInfoDialog(
                    supportFragmentManager,
                    "Information",
                    message,
                    okayText
                )
                {}

            }

            else -> {

            }
        }
    }


    /**
     * Starts a fresh list fetch. It is called on create, after a form returns RESULT_OK and after
     * a successful delete is acknowledged, and every emitted status is routed to
     * handleRallatraListResult.
     */
    private fun loadRallatraList() {
        PassstoreListResource(viewModel.repository, viewModel.repository.appExecutors).result.observe(this, Observer {
            handleRallatraListResult(it)
        })

    }

    /**
     * Switches between the loading panel and the content. Both branches hide the error panel, so a
     * new load after an error clears it.
     */
    private fun setLoadingState(loading: Boolean) {
        if (loading) {
            findViewById<LinearLayout>(ViewIds.error).visibility=View.GONE
            findViewById<NestedScrollView>(ViewIds.contentLayout).visibility =
                View.GONE
            findViewById<LinearLayout>(ViewIds.loading).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.error).visibility=View.GONE
            findViewById<NestedScrollView>(ViewIds.contentLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.loading).visibility = View.GONE
        }
    }

    /**
     * Rebuilds the grouped list from one list resource. SUCCESS with data empties all seven
     * containers before adding rows, so repeated loads don't duplicate entries. SUCCESS with null
     * data shows the content but leaves the previous rows, and ERROR shows only the error panel.
     */
    private fun handleRallatraListResult(resource: ApiResponse2<List<IdentityDocument>>?) {

        when (resource?.status) {
            ApiResponse2.Status2.LOADING -> {
                setLoadingState(true)
            }
            ApiResponse2.Status2.SUCCESS -> {
                setLoadingState(false)

                if (resource?.data != null) {
                    rallatraList = resource.data!!


                    findViewById<LinearLayout>(ViewIds.lnyEKtp).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.lnyESim).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.lnyPaspor).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.lnyNpwp).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.lnyBpjsKesehatan).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.lnyBpjsKetenagakerjaan).removeAllViews()
                    findViewById<LinearLayout>(ViewIds.lnyOther).removeAllViews()

                    // map is used only for its side effects and its result list is dropped. Rows
                    // keep the server's order within each container.
                    rallatraList.map { resRallatra ->

                        val view = when (resRallatra.tipeId) {
                            // The container is chosen by tipeId. For example, a document whose
                            // tipeId equals the SIM type goes under lnyESim, and a tipeId matching
                            // none of the seven types gives null, so that document gets no row.
                            IdentityType.KTP.type -> findViewById<LinearLayout>(ViewIds.lnyEKtp)
                            IdentityType.SIM.type -> findViewById<LinearLayout>(ViewIds.lnyESim)
                            IdentityType.PASSPORT.type -> findViewById<LinearLayout>(ViewIds.lnyPaspor)
                            IdentityType.NPWP.type -> findViewById<LinearLayout>(ViewIds.lnyNpwp)
                            IdentityType.BPJS_KES.type -> findViewById<LinearLayout>(ViewIds.lnyBpjsKesehatan)
                            IdentityType.BPJS_KET.type -> findViewById<LinearLayout>(
                                ViewIds.lnyBpjsKetenagakerjaan
                            )
                            IdentityType.CUSTOM.type -> findViewById<LinearLayout>(ViewIds.lnyOther)
                            else -> null
                        }
                        if (view != null) {
                            // A fresh row is inflated per document and not attached yet (false).
                            // It is added to the chosen container only after its views and
                            // listeners are set.
                            val listRallatraView =
                                (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                                    .inflate(
                                        R.layout.row_rallatra,
                                        findViewById<LinearLayout>(ViewIds.lnyEKtp), false
                                    )

                            val img = listRallatraView.findViewById<ImageView>(R.id.imgCard)
                            val btnShare = listRallatraView.findViewById<LinearLayout>(R.id.btnShare)
                            val btnDelete =
                                listRallatraView.findViewById<LinearLayout>(R.id.btnDelete)
                            val txvName = listRallatraView.findViewById<TextView>(R.id.txvName)
                            val txvNumber =
                                listRallatraView.findViewById<TextView>(R.id.txvNumberCard)

                            txvName.text = resRallatra.namaLengkap
                            // The number shown depends on the type: KTP shows nik, SIM shows
                            // nomorSim, passport shows nomorPaspor and every other type shows
                            // nomorKartu.
                            txvNumber.text = when (resRallatra.tipeId) {
                                IdentityType.KTP.type -> resRallatra.nik
                                IdentityType.SIM.type -> resRallatra.nomorSim
                                IdentityType.PASSPORT.type -> resRallatra.nomorPaspor
                                else -> resRallatra.nomorKartu
                            }

                            val url =
                                app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/${resRallatra.filename}?t=${
                                    Timestamp(System.currentTimeMillis())
                                }"

                            Timber.d(url)

                            // The photo URL is the base URL plus the document's filename, with the
                            // current epoch millis as t. For example, filename abc.jpg at millis
                            // 12345 gives …/photo/abc.jpg?t=12345, so Glide sees a new URL on each
                            // load and doesn't reuse a cached image.
                            val photoUrl = app.network.api.ApiClient.baseUrl + "/b2c/account/passstore/photo/" +
                                    resRallatra.filename +
                                    "?t=" + Timestamp(
                                System.currentTimeMillis()
                            ).time

                            // One time value feeds both the key hash and the time header, so the
                            // two always agree for a request.
                            val currentDateTime = formatDateCompact(Date())

                            // Three headers go with the image request: a SHA-256 hex of the
                            // formatted time joined with a hash of a fixed string, the same time
                            // in plain form, and the session's access key.
                            var gHeader = LazyHeaders.Builder()
                                .addHeader(
                                    "X-Bayarind-Key",
                                    sha256Hex(currentDateTime + sha256Hex("KEY_SALT"))
                                )
                                .addHeader("X-Bayarind-Time", currentDateTime)
                                .addHeader(
                                    "X-Bayarind-Access",
                                    SessionManager.instance.accessKey
                                )
                                .build()

                            // GlideUrl carries these headers into Glide's network fetch for this
                            // image.
                            val glideUrl = GlideUrl(photoUrl, gHeader)


                            // The image is drawn with 14 px rounded corners. The default card
                            // drawable shows both while loading and on failure, and
                            // GlideErrorListener is attached to the request.
                            Glide.with(this@ListRallatraActivity).load(glideUrl)
                                .apply(
                                    RequestOptions()
                                        .transform(RoundedCorners(14))
                                        .placeholder(R.drawable.ic_default_identity_card)
                                        .error(
                                            R.drawable.ic_default_identity_card
                                        )
                                )
                                .addListener(
                                    GlideErrorListener()
                                ).into(img)

                            // Tapping the image opens this document's form in edit mode via
                            // onRectraItemClick's path through openFormActivity.
                            img.setOnClickListener {

                                onRallatraItemClick(
                                    resRallatra,
                                    it
                                )
                            }

                            // Delete and share each go through a confirmation action that is given
                            // this activity and this row's document.
                            btnDelete.setSingleClickListener(
                                ConfirmDeleteIdCardAction(
                                    this,
                                    resRallatra
                                )
                            )
                            btnShare.setSingleClickListener(
                                ConfirmShareIdCardAction(
                                    this,
                                    resRallatra
                                )
                            )

                            view.addView(
                                listRallatraView
                            )

                        }

                    }
                }
            }
            // On failure, only the error panel stays visible and the content and loading panels
            // are hidden.
            ApiResponse2.Status2.ERROR -> {
                findViewById<LinearLayout>(ViewIds.error).visibility=View.VISIBLE
                findViewById<NestedScrollView>(ViewIds.contentLayout).visibility =
                    View.GONE
                findViewById<LinearLayout>(ViewIds.loading).visibility = View.GONE
            }

            else -> {

            }
        }
    }


    /**
     * selectedType is taken from the document so that openFormActivity picks the form for its
     * type. The form is opened in edit mode with no image URI.
     */
    fun onRallatraItemClick(resRallatra: IdentityDocument, view: View) {

        selectedType = resRallatra.tipeId.nullToEmpty()

        openFormActivity(null, resRallatra, true)


    }


    /**
     * Picks the form activity from selectedType and starts it for result with code 109, which
     * onActivityResult watches to reload the list. Each branch clears gambarKartu on the given
     * document, changing the caller's object. It adds the image URI as a string only when one is
     * present, and always adds the document as extdata and the flag as isEdit. A selectedType
     * matching none of the seven types starts nothing.
     */
    fun openFormActivity(uri: Uri?, document: IdentityDocument?, edit: Boolean = false) {
        Timber.d(selectedType)
        if (selectedType == IdentityType.KTP.type) {
            document?.gambarKartu = ""
            Timber.d("FormAddKtpActivity: ${uri}")
            val intent =
                android.content.Intent(this, FormAddKtpActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            // Same enter and exit animation as launch uses.
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (selectedType == IdentityType.SIM.type) {
            document?.gambarKartu = ""
            Timber.d("FormAddKtpActivity: ${uri}")
            val intent =
                android.content.Intent(this, FormAddSimActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (selectedType == IdentityType.PASSPORT.type) {
            document?.gambarKartu = ""
            Timber.d("FormAddKtpActivity: ${uri}")
            val intent =
                android.content.Intent(this, FormAddPasporActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (selectedType == IdentityType.NPWP.type) {
            document?.gambarKartu = ""

            val intent =
                android.content.Intent(this, FormAddNpwpActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (selectedType == IdentityType.BPJS_KES.type) {
            document?.gambarKartu = ""

            val intent =
                Intent(this, FormAddBPJSKesehatanActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (selectedType == IdentityType.BPJS_KET.type) {
            document?.gambarKartu = ""

            val intent =
                Intent(this, FormAddBPJSKetenagakerjaanActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        } else if (selectedType == IdentityType.CUSTOM.type) {
            document?.gambarKartu = ""

            val intent =
                Intent(this, FormAddOtherActivity::class.java)
            if (uri != null)
                intent.putExtra("image", uri.toString())

            intent.putExtra("extdata", document)
            intent.putExtra("isEdit", edit)
            startActivityForResult(intent, 109)
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }


    /**
     * True only when every entry in requiredPermissions is granted right now, and all stops at the
     * first one that is missing.
     */
    private fun hasAllPermissions() = requiredPermissions.all { requiredPermission ->
        ContextCompat.checkSelfPermission(
            this,
            requiredPermission
        ) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Only a 109 result with RESULT_OK reloads, so a cancelled form leaves the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 109 && resultCode == Activity.RESULT_OK) {
            loadRallatraList()
        }
    }

    /**
     * Runs after the prompt. If all permissions are now granted, it re-enters
     * checkPermissionsAndAddForm, which then passes its check. Otherwise only the logging and the
     * optional settings dialog below run.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            if (hasAllPermissions()) {
                checkPermissionsAndAddForm()
            } else {

                // An empty grantResults, as when the request is cancelled, skips the dialog and
                // only logs.
                if (grantResults.isNotEmpty()) {
                    var settingsDialogShown = false
                    grantResults.forEachIndexed { i, it ->
                        if (it == PackageManager.PERMISSION_DENIED) {
                            // After a denial, a false rationale flag means the system will not
                            // show the prompt again. So the user is sent to this app's settings
                            // page instead, with one dialog for the first such denied permission.
                            if (!settingsDialogShown && !ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, permissions[i]
                                )
                            ) {
                                // Set before the dialog is shown, so later denied entries in the
                                // same loop don't open a second one.
                                settingsDialogShown = true
                                AlertDialogs.openDialogWithCancel(
                                    AlertDialogs.AlertType.SUCCESS,
                                    AlertDialogs.AlertStyle.CONFIRM,
                                    "Oops",
                                    getString(R.string.lbl_need_permission_camera),
                                    getString(R.string.lbl_confirm),
                                    getString(R.string.lbl_close),
                                    supportFragmentManager,
                                    {
                                        // Opens the system app-details screen for this package,
                                        // where the user can grant the permissions by hand.
                                        startActivity(Intent().apply {
                                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                            data = Uri.fromParts("package", packageName, null)
                                        })
                                    },
                                    {

                                    })

                            }
                        }
                    }


                }
                Timber.d("Disable Permission onRequestPermissionsResult")

            }
        }
    }

    /**
     * Handles each status of a delete request. LOADING shows the shared dialog as
     * DELETE_PASSSTORE, SUCCESS dismisses it and shows a success dialog, and ERROR dismisses it
     * and shows the server message. Each show and dismiss is wrapped in a try, so an exception
     * there doesn't stop the dialogs and reload that follow.
     */
    fun handleDeleteResult(resource: ApiResponse2<*>?) {
        when (resource?.status) {
            ApiResponse2.Status2.LOADING -> try {
                loadingDialog.show(supportFragmentManager, "DELETE_PASSSTORE")
            } catch (e: Exception) {
            }
            ApiResponse2.Status2.SUCCESS -> {
                try {

                    loadingDialog.dismiss()

                } catch (e: Exception) {
                }
                val titleSuccess = getString(R.string.lbl_congratulation)
                val messageSuccess = getString(R.string.lbl_success_delete_rallatra)
                val okeText = getString(R.string.lbl_done)

                SuccessDialog.showSuccess(
                    supportFragmentManager,
                    titleSuccess,
                    messageSuccess,
                    okeText
                ) {
                    // The reload waits for the user's tap on the success dialog, so the deleted
                    // row stays visible until then.
                    loadRallatraList()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()

                } catch (e: Exception) {
                }
                // As in handleCheckAmountResult, the !! is only reached with a non-null resource,
                // and orEmpty turns a null message into an empty string.
                this.showDialogWithDefaults("Opps", resource!!.getErrorMessage().orEmpty())


            }

            else -> {

            }
        }
    }

    /**
     * Passes a single-document request to callback. SUCCESS calls it only when data is non-null,
     * so a success with no data calls nothing. ERROR calls it with null, and LOADING shows the
     * shared dialog under the tag LISTPASSTORE.
     */
    fun handleSingleRallatraResult(
        callback: ((document: IdentityDocument?) -> Unit),
        resource: ApiResponse2<IdentityDocument>?
    ) {
        when (resource?.status) {
            ApiResponse2.Status2.LOADING -> try {
                loadingDialog.show(supportFragmentManager, "LISTPASSTORE")
            } catch (e: Exception) {


            }
            ApiResponse2.Status2.SUCCESS -> {
                try {
                    loadingDialog.dismiss()

                } catch (e: Exception) {


                }
                if (resource?.data != null) {
                    callback(resource.data)
                }
            }
            ApiResponse2.Status2.ERROR -> {
                try {
                    loadingDialog.dismiss()

                } catch (e: Exception) {
                }

                Timber.d("callback with null value")
                callback(null)

            }

            else -> {

            }
        }
    }

    companion object {
        /**
         * Opens this screen from any activity, with the same slide animation used for the forms.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, ListRallatraActivity::class.java))
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

}

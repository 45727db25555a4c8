/*
 * Shows identity-card data read by OCR in editable fields, lets the user correct it, and hands the
 * edited record and its bitmap back through a callback. showDialog must be the way in, because it
 * fills the lateinit resOCR and callback that onActivityCreated reads to fill the fields. Birth
 * date and gender come from picker dialogs, and tapping the image opens a camera, save and
 * photo-editor chain. On submit every field is checked at once, then a confirmation builds a new
 * ResOCR from the field text. onOcrResult turns an ApiResponse2 into progress or content states,
 * dialogs, and a "recapture" or "success" signal.
 */
package app.ktp.edit

import android.Manifest
import android.app.DatePickerDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.core.SessionManager
import app.util.loadImage
import app.net.model.ApiResponse2
import app.model.response.ResOCR
import app.model.response.ResOCRData
import app.util.onDateSelected
import app.util.saveBitmapAndGetUri
import app.util.showFragmentDialogWithDefaults
import app.util.toEditable
import app.ui.dialog.AppDialog
import app.ui.dialog.ConfirmDialog2
import app.ui.dialog.GenderDialog
import app.ui.dialog.PhotoEditorDialog
import app.ui.dialog.SimpleSuccessDialog
import app.more.CameraIdDialog
import java.io.Serializable
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_edit_ktp_upgrade.*
import net.velrolia.ewallet.R
import timber.log.Timber

class EditKtpDialog : DialogFragment() {

    /**
     * A no-op function object, given to the information dialog in the "418" branch of onOcrResult
     * so that closing it runs nothing.
     */
    object EmptyCallback : () -> Unit {
        override fun invoke() {
        }
    }

    /**
     * Pairs the ResOCR built from the edited fields with the card bitmap. This is the value passed
     * to callback when the user confirms the submit.
     */
    data class WrapEditData(
        val resOCR: ResOCR,
        val bitmap: Bitmap,
    ) : Serializable {
    }

    /**
     * Sets btnNext fully opaque only when number, name, birth date, gender and address are all
     * non-empty. It never lowers the alpha, so once raised it stays raised. onSubmitClick opens
     * the confirmation only when alpha is exactly 1f, so this call decides whether a valid form
     * can be submitted.
     */
    fun updateNextButton() {
        if (vKtpNumber.text.toString().isNotEmpty()) {
            if (vNama.text.toString().isNotEmpty()) {
                if (vTanggalLahir.text.toString().isNotEmpty()) {
                    if (vJenisKelamin.text.toString().isNotEmpty()) {
                        if (vTempatTinggal.text.toString().isNotEmpty())
                            btnNext.alpha = 1f
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Assigns resOCR, callback and bitmap before show. onActivityCreated reads resOCR at once,
         * and a dialog built any other way would throw UninitializedPropertyAccessException there.
         */
        @JvmStatic
        fun showDialog(
            fm: FragmentManager,
            resOCR: ResOCR,
            bitmap:Bitmap,
            callback: (WrapEditData) -> Unit
        ) {
            EditKtpDialog().apply {
                this.resOCR = resOCR
                this.callback = callback
                this.bitmap = bitmap
            }.show(fm, "")
        }
    }

    /**
     * Holds the code "M" or "F", kept apart from the localized label shown in vJenisKelamin. This
     * code, not the label, goes into the submitted ResOCR. It stays empty until the loaded data or
     * the gender picker supplies one of those two codes.
     */
    private var gender = ""

    lateinit var callback: (WrapEditData) -> Unit
    lateinit var resOCR: ResOCR
    /**
     * Nullable. If it is still null when the user confirms, submit shows an error dialog instead
     * of calling callback.
     */
    var bitmap:Bitmap? = null

    lateinit var viewModel: UpgradeViewModel

    /**
     * Milliseconds when this instance was created, appended to the image URL as "?t=". The URL
     * then differs for every dialog, so a loader keyed by URL will not reuse an earlier copy of
     * the card image.
     */
    private val openedAt = Timestamp(System.currentTimeMillis()).time
    /**
     * All three must be granted before captureImage opens the camera dialog.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Passed to ActivityCompat.requestPermissions with the host activity, so the activity receives
     * the permission result.
     */
    private val requestCode = 121

    /**
     * All view wiring happens here because the synthetic view references need the inflated layout.
     * The view model comes from the activity scope, so other fragments of the same activity share
     * it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(UpgradeViewModel::class.java)

        vToolbar.setNavigationOnClickListener(this::onNavigationClick)
        Timber.d("gambar " + resOCR.gambarKartu)
        vKtpImage.loadImage(
            requireContext(),
            resOCR.gambarKartu + "?t=" + openedAt
        )

        // These first three assignments sit outside the try below, so an exception here leaves
        // onActivityCreated without wiring any listener.
        vKtpNumber.text = resOCR.nomorKartu.toEditable()

        vNama.text = resOCR.nama.toEditable()
        vTanggalLahir.text = resOCR.tglLahir.toEditable()

        // An exception anywhere in this block skips the remaining field assignments and the
        // updateNextButton call. It is discarded, and the listener wiring after the block still
        // runs.
        try {
            vTempatLahir.text = resOCR.tempatLahir.toEditable()


            // Only "M" and "F" are mapped. Any other value leaves gender empty and the field
            // blank, and the gender check on submit then fails.
            if (resOCR.jenisKelamin == "M") {
                gender = "M"
                vJenisKelamin.text =
                    getString(R.string.lbl_gender_male).toEditable()
            } else if (resOCR.jenisKelamin == "F") {
                gender = "F"
                vJenisKelamin.text =
                    getString(R.string.lbl_gender_female).toEditable()
            }
            vGolonganDarah.text = resOCR.golonganDarah.toEditable()
            vTempatTinggal.text = resOCR.alamat.toEditable()
            vAgama.text = resOCR.agama.toEditable()
            vStatus.text = resOCR.status.toEditable()
            vProfesi.text = resOCR.pekerjaan.toEditable()
            vNegara.text = resOCR.negara.toEditable()

            updateNextButton()
        } catch (e: Exception) {

        }

        // Listeners are attached only after the fields are filled above, so those assignments do
        // not fire any of the watchers.
        vTanggalLahir.setOnClickListener(this::onBirthDateClick)
        vJenisKelamin.setOnClickListener(this::onGenderClick)

        vNama.addTextChangedListener(NamaWatcher(this))
        vKtpNumber.addTextChangedListener(KtpNumberWatcher(this))
        vTempatLahir.addTextChangedListener(TempatLahirWatcher(this))
        vTanggalLahir.addTextChangedListener(TanggalLahirWatcher(this))
        vJenisKelamin.addTextChangedListener(JenisKelaminWatcher(this))
        vGolonganDarah.addTextChangedListener(GolonganDarahWatcher(this))
        vTempatTinggal.addTextChangedListener(TempatTinggalWatcher(this))
        vAgama.addTextChangedListener(AgamaWatcher(this))
        vStatus.addTextChangedListener(StatusWatcher(this))
        vProfesi.addTextChangedListener(ProfesiWatcher(this))
        vNegara.addTextChangedListener(CountryWatcher(this))
        txVrtRw.addTextChangedListener(RtRwWatcher(this))
        VDesa.addTextChangedListener(VillageWatcher(this))
        txvKecamatan.addTextChangedListener(DistrictWatcher(this))
        vDtmExpired.addTextChangedListener(DtmExpiredWatcher(this))

        btnNext.setOnClickListener(this::onSubmitClick)

        vKtpImage.setOnClickListener(this::onImageClick)
    }

    /**
     * requestWindowFeature must come before the dialog gets its content, which is why it runs
     * before the layout is inflated and returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(
            R.layout.fragment_edit_ktp_upgrade,
            container,
            false
        )
    }

    /**
     * Style 0 is DialogFragment.STYLE_NORMAL. setStyle has effect only before the dialog is
     * created, which is why it is called in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            0,
            R.style.DialogTransition
        )
    }

    /**
     * The dialog window exists only once the dialog has started. Setting both dimensions to
     * MATCH_PARENT then makes it fill the screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Returns true only when every entry in permissions is granted. A single denied permission
     * gives false.
     */
    fun hasCameraPermissions(): Boolean {
        if (permissions.all {
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    it
                ) == PackageManager.PERMISSION_GRANTED
            }) {
            return true
        }
        return false
    }

    /**
     * When the permissions are granted, the camera dialog's bitmap is saved under the name "ktp".
     * A null uri shows an error dialog, otherwise the photo editor opens on the uri with
     * KtpBitmapHandler. Without the permissions it only requests them, and capture does not start
     * afterwards; a later tap on the image calls this again.
     */
    fun captureImage() {
        if (hasCameraPermissions()) {
            CameraIdDialog().apply {
                this.callback = { bm: Bitmap ->

                    val uri = this@EditKtpDialog.requireContext().saveBitmapAndGetUri(bm, "ktp")

                    if (uri == null) {
                        this@EditKtpDialog.showFragmentDialogWithDefaults("Oops, Failed to save image", "Please contact customer service")
                    } else {
                        PhotoEditorDialog.newInstance(
                            1,
                            this@EditKtpDialog.childFragmentManager,
                            uri.toString(),
                            KtpBitmapHandler(this@EditKtpDialog),
                            {},
                        )
                    }

                }

            }.show(
                childFragmentManager,
                "CameraIDActivity"
            )
        } else if (!hasCameraPermissions()) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                permissions,
                requestCode
            )
        }

    }



    /**
     * Both "error" and "success" hide the progress view and show the content. Any other string
     * changes nothing.
     */
    fun showState(status: String) {
        when (status) {
            "loading" -> {
                vProgress.visibility = View.VISIBLE
                lytContent.visibility = View.GONE
            }
            "error" -> {
                vProgress.visibility = View.GONE
                lytContent.visibility = View.VISIBLE
            }
            "success" -> {
                vProgress.visibility = View.GONE
                lytContent.visibility = View.VISIBLE
            }
        }
    }

    private fun onNavigationClick(v: View) = dismiss()

    /**
     * The picker opens on today's date unless resOCR.tglLahir already holds a date, which is then
     * parsed as "dd-MM-yyyy".
     */
    private fun onBirthDateClick(v: View) {
        // Expects a "yyyy-MM-dd HH:mm:ss" string and rewrites it as "dd-MM-yyyy", for example
        // "1990-08-17 00:00:00" becomes "17-08-1990". The result goes both to the field and to
        // resOCR.tglLahir, so the next opening of the picker starts from the chosen date.
        val callback: (String) -> Unit = {
    val dateInString = it

    val simpDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val parsedDate = simpDate.parse(dateInString)
            val ms = parsedDate.time

    val dateFormat = SimpleDateFormat("dd-MM-yyyy")
            val output: String = dateFormat.format(ms)

            vTanggalLahir.setText(output.toEditable())

            resOCR.tglLahir = output
        }
        var day = 0
        var month = 0
        var year = 0
        val cal = Calendar.getInstance()
        day = cal.get(Calendar.DAY_OF_MONTH)
        month = cal.get(Calendar.MONTH)
        year = cal.get(Calendar.YEAR)
        // A mutable holder starting empty, passed with callback into onDateSelected.
        val date = Ref.ObjectRef<String>()

        date.element = ""
        // stored date is "dd-MM-yyyy"
        if (resOCR.tglLahir.isNotEmpty()) {
            // Needs three dash-separated numeric parts; fewer parts or non-digits make the
            // indexing or toInt throw. For example "17-08-1990" gives day 17, month 7 (Calendar
            // months count from 0) and year 1990.
            val dateParts = resOCR.tglLahir.split("-")
            day = dateParts[0]!!.toInt()
            month = dateParts[1]!!.toInt() - 1
            year = dateParts[2]!!.toInt()
        }

        // date picker dialog
        var picker: DatePickerDialog? = null
        // The listener's year, monthOfYear and dayOfMonth parameters are the picked values, with
        // the month zero-based. They shadow the locals used as the picker's starting date.
        picker = DatePickerDialog(
            requireContext(),
            R.style.MyDatePickerDialogTheme,
            { view, year, monthOfYear, dayOfMonth ->
                onDateSelected(date, callback, view, year, monthOfYear, dayOfMonth)
            },
            year,
            month,
            day
        )
        picker!!.show()
    }

    /**
     * Only the codes "M" and "F" change the label and gender; any other result leaves both as they
     * were.
     */
    private fun onGenderClick(v: View) {
        val callback: (String) -> Unit = {
            if (it == "M") {
                vJenisKelamin.text =
                    getString(R.string.lbl_gender_male).toEditable()
                gender = "M"
            } else if (it == "F") {
                vJenisKelamin.text =
                    getString(R.string.lbl_gender_female).toEditable()
                gender = "F"
            }

        }
        GenderDialog().apply {
            this.callback = callback
        }.show(childFragmentManager, "DIALOG_GENDER")
    }


    /**
     * First clears every error label and restores every normal background, so marks from an
     * earlier attempt do not linger. Then each field is checked without stopping at the first
     * failure, so all failing fields are marked together. vGolonganDarah is not checked here.
     */
    private fun onSubmitClick(v: View) {

        errorvAgama.visibility = View.GONE
        errorvGolonganDarah.visibility = View.GONE
        errorvJenisKelamin.visibility = View.GONE
        errorvKtpNumber.visibility = View.GONE
        errorvNama.visibility = View.GONE
        errorvNegara.visibility = View.GONE
        errorvProfesi.visibility = View.GONE
        errorvStatus.visibility = View.GONE
        errorvTanggalLahir.visibility = View.GONE
        errorvTempatTinggal.visibility = View.GONE
        errorvTempatLahir.visibility = View.GONE
        errorRtRw.visibility = View.GONE
        errorKelDesa.visibility = View.GONE
        errorKecamatan.visibility = View.GONE
        errorDtmExpired.visibility = View.GONE

        vNama.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vKtpNumber.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vTempatLahir.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vTanggalLahir.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vJenisKelamin.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vGolonganDarah.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vTempatTinggal.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vAgama.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vStatus.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vProfesi.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vNegara.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        txVrtRw.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        VDesa.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        txvKecamatan.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)
        vDtmExpired.background = ContextCompat.getDrawable(requireContext(), R.drawable.editext_stroke)

        var nextEnabled = true

        if (vNama.text.toString().isEmpty()){
            vNama.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvNama.visibility = View.VISIBLE
            errorvNama.text = "Name must be filled with max 50 character"
            nextEnabled = false
        }
        // The length must be exactly 16, so 15 or 17 characters both fail. The null-or-empty test
        // short-circuits before the !! length read.
        if (vKtpNumber.text.isNullOrEmpty() || vKtpNumber.text!!.length != 16){
            vKtpNumber.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvKtpNumber.visibility = View.VISIBLE
            errorvKtpNumber.text = "e-KTP Number must be filled with max 16 character"
            nextEnabled = false
        }
        if (vTempatLahir.text.toString().isEmpty()){
            vTempatLahir.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvTempatLahir.visibility = View.VISIBLE
            errorvTempatLahir.text = "Place of birth must be filled"
            nextEnabled = false
        }
        if (vTanggalLahir.text.toString().isEmpty()){
            vTanggalLahir.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvTanggalLahir.visibility = View.VISIBLE
            errorvTanggalLahir.text = "Date of birth must be filled"
            nextEnabled = false
        }
        if (vJenisKelamin.text.toString().isEmpty()){
            vJenisKelamin.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvJenisKelamin.visibility = View.VISIBLE
            errorvJenisKelamin.text = "Gender must be selected"
            nextEnabled = false
        }
        if (vTempatTinggal.text.toString().isEmpty()){
            vTempatTinggal.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvTempatTinggal.visibility = View.VISIBLE
            errorvTempatTinggal.text = "Address must be filled"
            nextEnabled = false
        }

        // These checks make the error view visible without setting its text, so it shows whatever
        // text it already holds.
        if (vAgama.text.toString().isEmpty()){
            vAgama.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvAgama.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (vStatus.text.toString().isEmpty()){
            vStatus.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvStatus.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (vProfesi.text.toString().isEmpty()){
            vProfesi.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvProfesi.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (vNegara.text.toString().isEmpty()){
            vNegara.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorvNegara.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (txVrtRw.text.toString().isEmpty()){
            txVrtRw.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorRtRw.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (VDesa.text.toString().isEmpty()){
            VDesa.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorKelDesa.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (txvKecamatan.text.toString().isEmpty()){
            txvKecamatan.background = ContextCompat.getDrawable(requireContext(), R.drawable.edittext_stroke_error)
            errorKecamatan.visibility = View.VISIBLE
            nextEnabled = false
        }

        if (vDtmExpired.text.toString().isEmpty()) {
            vDtmExpired.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.edittext_stroke_error
            )
            errorDtmExpired.visibility = View.VISIBLE
            nextEnabled = false
        }

        // Both conditions must hold: every check above passed, and updateNextButton has already
        // raised btnNext to alpha 1f.
        if (nextEnabled) {
            if (btnNext.alpha == 1f) {
                // Runs only after the user confirms. The ResOCR arguments are positional and must
                // keep the constructor's order. The phone number comes from SessionManager,
                // jenisKartu and gambarKartu are carried over from resOCR, and the gender code is
                // used rather than its label. A blank blood-type field becomes "-".
                val onOk: () -> Unit = {


                    val noHp = SessionManager.getInstance().noHp
                    var golonganDarah = vGolonganDarah.text.toString()
                    if (golonganDarah.isBlank()){
                        golonganDarah = "-"
                    }

                    val data = ResOCR(
                        noHp,
                        vKtpNumber.text.toString(),
                        resOCR.jenisKartu,
                        vNama.text.toString(),
                        vTanggalLahir.text.toString(),
                        gender,
                        golonganDarah,
                        vTempatTinggal.text.toString(),
                        vAgama.text.toString(),
                        vStatus.text.toString(),
                        vProfesi.text.toString(),
                        vTempatLahir.text.toString(),
                        vNegara.text.toString(),
                        resOCR.gambarKartu
                    )

                    data.rt_rw = txVrtRw.text.toString()
                    data.kel_desa = VDesa.text.toString()
                    data.kecamatan = txvKecamatan.text.toString()
                    data.berlaku_hingga = vDtmExpired.text.toString()

                    if (bitmap != null) {
                        // callback receives the record and bitmap before the dialog closes; the !!
                        // rests on the null check just above.
                        Timber.d("Edit")
                        Timber.d(bitmap.toString())
                        callback(
                            WrapEditData(
                                data,
                                bitmap!!
                            )
                        )
                        dismiss()
                    } else {
                        showFragmentDialogWithDefaults("Opps", "Something wrong")
                    }
                }

                // The confirmation dialog runs onOk only through its callback, so nothing is built
                // or sent if the user cancels.
                ConfirmDialog2().apply {
                    this.title = "Confirmation"
                    this.description =
                        "Check your data once again, please make sure your data is correct and you cannot edit any data after you submit"
                    this.positiveText = "SUBMIT"
                    this.negativeText = "CANCEL"
                    this.callback = onOk
                }.show(childFragmentManager, "")
            }
        }


    }

    /**
     * Every tap repeats the permission check before any capture starts.
     */
    private fun onImageClick(v: View) {
        captureImage()
    }


/**
 * A null response or an unlisted status does nothing. On an error with code "418" an information
 * dialog is shown and the string callback is not called. Any other error code shows the server
 * message, and closing that dialog restores the content and reports "recapture".
 */
fun onOcrResult(callback: (String) -> Unit, resp: ApiResponse2<*>?) {
    when (resp?.status) {
        ApiResponse2.Status2.LOADING -> showState("loading")
        ApiResponse2.Status2.ERROR -> {
            Timber.d("ERROR " + resp?.message)
            when (resp?.code) {
                "418" -> {
                    showState("error")
                    SimpleSuccessDialog().apply {
                        this.iconRes = R.drawable.icon_failed
                        this.title = "INFORMATION"
                        this.description = "Your identify card has been used on our system, please use another"
                        this.showStatusIcon = true
                        this.callback = EmptyCallback
                    }.show(childFragmentManager, "")
                }
                else -> {
                    val onClose: () -> Unit = {
                        vProgress.visibility = View.GONE
                        lytContent.visibility = View.VISIBLE
                        callback("recapture")
                    }
                    AppDialog().apply {
                        this.callback = onClose
                        this.arguments = Bundle().apply {
                            putSerializable("category", AppDialog.DialogCategory.INFO)
                            putSerializable("type", AppDialog.DialogType.DEFAULT)
                            putString("title", "Oops")
                            putString("content", resp?.message)
                        }
                    }.show(childFragmentManager, "AppDialog")
                }
            }
        }
        ApiResponse2.Status2.SUCCESS -> {
            if (resp?.data != null) {
                // Any data object that is not a ResOCRData makes this cast throw. A null inner
                // record skips all handling, so a progress state set by an earlier LOADING stays
                // on screen.
                val resOCRData = resp?.data as ResOCRData
                val data = resOCRData.data // Extracting ResOCR object from ResOCRData

                if (data != null) {
                    Timber.d("resOCR $data")
                    showState("success")

                    val isNomorKartuEmpty = data.nomorKartu.isNullOrEmpty()
                    val isTglLahirEmpty = data.tglLahir.isNullOrEmpty()
                    val isNamaEmpty = data.nama.isNullOrEmpty()

                    // Nothing was read at all: ask for a new capture
                    if (isNomorKartuEmpty && isTglLahirEmpty && isNamaEmpty) {
                        val onClose: () -> Unit = {
                            vProgress.visibility = View.GONE
                            lytContent.visibility = View.VISIBLE
                            callback("recapture")
                        }
                        AppDialog().apply {
                            this.callback = onClose
                            this.arguments = Bundle().apply {
                                putSerializable("category", AppDialog.DialogCategory.INFO)
                                putSerializable("type", AppDialog.DialogType.DEFAULT)
                                putString("title", "Oops")
                                putString("content", "Failed to read identity, please capture again")
                            }
                        }.show(childFragmentManager, "AppDialog")
                        return
                    }

                    // Only number, birth date, name and image are replaced; every other field
                    // keeps its current text. The local openedAt shadows the field to give the new
                    // image URL a fresh "?t=" value. resOCR.gambarKartu is updated because onOk
                    // copies it into the submitted record.
                    vKtpNumber.text = data.nomorKartu.toEditable()
                    vTanggalLahir.text = data.tglLahir.toEditable()
                    val openedAt = Timestamp(System.currentTimeMillis()).time
                    vKtpImage.loadImage(
                        requireContext(),
                        data.gambarKartu + "?t=" + openedAt
                    )
                    resOCR.gambarKartu = data.gambarKartu
                    vNama.text = data.nama.toEditable()

                    Timber.d("resOcr " + "callback $resOCR")
                    callback("success")
                }
            }
        }
        else -> {}
    }
}




}

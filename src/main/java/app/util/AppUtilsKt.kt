/*
 * Gathers helpers shared by the app's screens: date, price and card-number formatting; PIN,
 * password and name checks; lookups from product codes and phone or card prefixes to icons and
 * labels; Glide image loading; bitmap file and Base64 handling; and keyboard and dialog shortcuts.
 * The phone and card lookups read and parse a JSON asset through readAssetJson on every call, with
 * nothing cached. Avatar, QR and downloaded images share one header scheme: a compact timestamp
 * plus a key built from it with sha256Hex. Many helpers come as an extension paired with a plain
 * function under a separate JvmName, and one of each pair delegates to the other.
 */
@file:JvmName("AppUtilsKt")

package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.core.CacheManager
import app.core.SessionManager
import app.glide.GlideApp
import app.net.model.ApiResponse2
import app.network.api.ApiClient
import app.network.request.ReqPaymentAddtionalQRIS
import app.payment.support.AlertBuilder
import app.payment.support.ImageLoader
import app.payment.support.QRISObject
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.tapadoo.alerter.Alerter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Both location permissions; hasLocationPermissions returns true only when every entry here is
 * granted.
 */
val locationPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

/**
 * Null, empty and whitespace-only input all give the dash placeholder string resource, so "  "
 * shows the dash, while "A" is returned unchanged.
 */
fun getOrDashPlaceholder(str: String?, context: Context) = if (str.isNullOrBlank()) {
    getStringRes(context, R.string.lbl_big_dash)
} else {
    str
}

/**
 * Uses the default locale and time zone and gives 14 digits, year down to second, with no
 * separators; the image request headers in this file use this text as their time value.
 */
@SuppressLint("SimpleDateFormat")
fun Date.formatDateCompact(): String {
    val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
    return dateFormat.format(this)
}

@JvmName("formatDateCompactOf")
fun formatDateCompact(date: Date) = date.formatDateCompact()

/**
 * A new SimpleDateFormat is built on every call, so no formatter is shared between threads, and an
 * invalid pattern throws IllegalArgumentException at the call.
 */
@SuppressLint("SimpleDateFormat")
fun Date.formatDate(format: String): String {
    val dateFormat = SimpleDateFormat(format)
    return dateFormat.format(this)
}

/**
 * Gives a new Editable holding a copy of the string, the type an EditText's text property takes.
 */
fun String.toEditable(): Editable =
    Editable.Factory.getInstance().newEditable(this)

/**
 * Guards against double taps: each click disables the view for one second before running callback,
 * so taps in that window hit a disabled view and are dropped.
 */
fun View.setSingleClickListener(callback: () -> Unit) {
    setOnClickListener {
        onSingleClickHandled(
            this,
            callback,
            it
        )
    }
}

/**
 * The re-enable is scheduled before callback runs, so the view comes back after 1000 ms even if
 * callback throws. Handler() binds to the calling thread's Looper, which for click listeners is
 * the main thread.
 */
private fun onSingleClickHandled(
    view: View,
    callback: () -> Unit,
    it: View
) {
    view.isEnabled = false
    Handler().postDelayed({
        reenableView(view)
    }, 1000)

    callback()
}

private fun reenableView(view: View) {
    view.isEnabled = true
}

/**
 * Null and blank input both map to "", but any other string is returned as it is, surrounding
 * spaces included, so " a " stays " a ".
 */
fun nullToEmpty(str: String?): String {
    if (str == null) {
        return ""
    }
    if (str.isBlank()) {
        return ""
    }
    return str
}

@JvmName("nullToEmptyOf")
fun String?.nullToEmpty() = nullToEmpty(this)

/**
 * Returns what hideSoftInputFromWindow reports, or false if getting or calling the input service
 * throws a RuntimeException, so callers never see an exception from it.
 */
fun View.hideSoftInputFromView(): Boolean {
    return try {
        val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    } catch (ex: RuntimeException) {
        false
    }
}

fun getDrawableCompat(context: Context, @DrawableRes id: Int) = ContextCompat.getDrawable(context, id)

@JvmName("getDrawableCompatOf")
fun Context.getDrawableCompat(@DrawableRes id: Int) = getDrawableCompat(this, id)

fun Context.getColorCompat(id: Int) = ContextCompat.getColor(this, id)

/**
 * The colour resource is resolved to an ARGB int first, because setTextColor would otherwise read
 * the resource id itself as a colour value.
 */
fun Context.setTextColorFromResource(@ColorRes id: Int, view: TextView) = view.setTextColor(getColorCompat(id))

/**
 * Passing parent with attachToRoot false lets the layout take its LayoutParams from parent while
 * leaving the attaching to the caller, as adapters need.
 */
fun inflateView(parent: ViewGroup, @LayoutRes id: Int): View = LayoutInflater.from(parent.context).inflate(id, parent, false)

fun AppCompatActivity.dismissLoadingDialog() {
    AlertBuilder(this, null, null)
    // Alerter keeps its current activity weakly; only while that activity is still alive is its
    // current alert cleared, otherwise nothing happens.
    Alerter.activityWeakReference?.get()?.let { Alerter.clearCurrent(it) }
}

@JvmName("dismissLoadingDialogOf")
fun dismissLoadingDialog(activity: AppCompatActivity) = activity.dismissLoadingDialog()

/**
 * hideSoftInputFromWindow needs the focused view's window token, so with no focused view nothing
 * is done.
 */
fun Activity.hideKeyboard() {
    if (currentFocus != null) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}

/**
 * Does nothing when the fragment is detached and activity is null.
 */
fun Fragment.hideFragmentKeyboard() {
    activity?.hideKeyboard()
}

/**
 * Matching is exact and case-sensitive ("MOBILE LEGEND" includes its space); any other code,
 * including a different case, falls back to the generic games icon.
 */
fun getProductIcon(kodeProduk: String): Int {
    var resId = R.drawable.ic_games
    when (kodeProduk) {
        "ITUNES" -> resId = R.drawable.ic_itunes
        "MOGCAZ" -> resId = R.drawable.ic_mogcaz
        "BATTLENET" -> resId = R.drawable.ic_battlenet
        "PLAYSTATION" -> resId = R.drawable.ic_playstation
        "UNIPIN" -> resId = R.drawable.ic_unipin
        "GEMSCOOL" -> resId = R.drawable.ic_gemscool
        "GOOGLEPLAY" -> resId = R.drawable.ic_google_play
        "TRAVIAN" -> resId = R.drawable.ic_travian
        "LYTO" -> resId = R.drawable.ic_lyto
        "PUBG" -> resId = R.drawable.ic_pubg
        "AERIA" -> resId = R.drawable.ic_aeria
        "RAZER" -> resId = R.drawable.ic_razer
        "STEAM" -> resId = R.drawable.ic_steam
        "TIXID" -> resId = R.drawable.ic_tix_id
        "ZEPETTO" -> resId = R.drawable.ic_zapetto
        "MOBILE LEGEND" -> resId = R.drawable.ic_mobile_legends
        "WAVEGAME" -> resId = R.drawable.ic_wavegames
        "MEGAXUS" -> resId = R.drawable.ic_megaxus
        "MOGPLAY" -> resId = R.drawable.ic_mog_play
        "CHERRY" -> resId = R.drawable.ic_cherry
        "GARENA" -> resId = R.drawable.ic_garena
    }

    return resId
}

/**
 * With an empty selection both ends equal the cursor position, so txt is inserted there instead of
 * replacing anything.
 */
fun replaceSelectedText(ed: EditText, txt: String) {

    // Get the start and end points of the selection, ensuring that they are
    // positive.
    val start = Math.max(ed.selectionStart, 0)
    // A selection dragged backwards has selectionStart past selectionEnd, which is why the replace
    // below orders the ends with min and max; with both ends at 3, txt is inserted at index 3.
    val end = Math.max(ed.selectionEnd, 0)

    // Replace the highlighted characters between start and end with text.
    ed.text.replace(
        Math.min(start, end),
        Math.max(start, end),
        txt,
        0,
        txt.length
    )

}

@JvmName("replaceSelectedTextOf")
fun EditText.replaceSelectedText(txt: String) = replaceSelectedText(this, txt)

@JvmName("copyPaymentDetailsOf")
fun copyPaymentDetails(qris: QRISObject) = qris.copyPaymentDetails()

/**
 * Returns true when at least one domestic merchant's pan begins with the fixed eight-digit prefix,
 * and false when the list is null, empty or has no match. Each match overwrites the request
 * fields, so the last matching merchant's values are the ones left in it.
 */
fun QRISObject.copyPaymentDetails(): Boolean {
    val request = ReqPaymentAddtionalQRIS()
    var returnVal = false

    merchantInfoDomestik?.let {
        for (merchant in it) {
            // Every pan must be at least eight characters long, or substring throws
            // StringIndexOutOfBoundsException.
            val subPan = merchant.pan.substring(0, 8)

            if (subPan == "93600808") {
                request.pan = merchant.pan
                // The amount gets ".00" appended as text, so 15000 becomes "15000.00".
                request.transactionAmount = "${transactionAmount}.00"
                request.acquirerId = merchant.pan.substring(0, 8)
                request.merchantId = merchant.id
                request.merchantCriteria = merchant.criteria
                request.customerPan = SessionManager.instance.noHp
                returnVal = true
            }
        }
    }

    return returnVal
}

// Returns false when all characters are equal or form an ascending or descending run.
fun String.isStrongPin(): Boolean {
    toCharArray()
    // A one-character string keeps every count at 0, which equals length - 1, so it is rejected as
    // all-same; an empty string gives length - 1 = -1, matches no check and returns true.
    var sameCount = 0
    var ascendingCount = 0
    var descendingCount = 0

    // Each loop compares neighbouring pairs, and n characters have n - 1 pairs: "1111" gives
    // sameCount 3 = 4 - 1 and is rejected.
    for (i in 0 until lastIndex) {
        if (this[i] == this[i + 1]) sameCount++
    }
    if (sameCount == this.length - 1) return false

    // Ascending means each character's code is one more than the one before: "1234" has 3 such
    // pairs and is rejected, while "1235" has 2 and passes this check.
    for (i in 0 until lastIndex) {
        if (this[i].toInt() + 1 == this[i + 1].toInt()) ascendingCount++
    }
    if (ascendingCount == this.length - 1) return false

    // "4321" is rejected here. "1212" passes every check: 0 equal pairs, 2 ascending and 1
    // descending, none of which reaches 3.
    for (i in 0 until lastIndex) {
        if (this[i + 1].toInt() + 1 == this[i].toInt()) descendingCount++
    }

    return descendingCount != this.length - 1
}

// At least 8 characters with a digit, an upper- and a lower-case letter and no whitespace.
fun String.isValidPassword(): Boolean {
    // The pattern is compiled on every call. "Abcdefg1" matches, while "abcdefg1" fails for lack
    // of an upper-case letter and "Abc 1234" fails on the space.
    val pattern = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[a-z])(?=\\S+$).{8,}$")
    return pattern.matcher(this).matches()
}

// The PIN check callers name for what isStrongPin returns (true for an acceptable PIN).
fun String.isValidPin() = isStrongPin()

fun String.isValidName(): Boolean {
    // Accepts 3 to 50 characters, each an ASCII letter, digit, space or dot; "ab" fails on length
    // and "a-b c" on the hyphen, and accented letters and apostrophes fail too.
    val pattern = Pattern.compile("^[a-zA-Z0-9 .]{3,50}$")
    return pattern.matcher(this).matches()
}

/**
 * XL and AXIS share one code, and any unlisted code gives "", which callers must treat as no
 * match.
 */
fun mapProductToHpCode(kodeProduk: String): String {
    var hpCode = ""

    when (kodeProduk) {
        "KARTU3" -> hpCode = "HPTHREE"
        "TELKOMSEL" -> hpCode = "HPTSEL"
        "XL", "AXIS" -> hpCode = "HPXL"
        "BYU" -> hpCode = "HPBYU"
        "ISAT" -> hpCode = "HPMTRIX"
        "SMART" -> hpCode = "HPSMART"
    }

    return hpCode
}

fun ImageView.loadImageWithOptions(
    context: Context,
    url: String?,
    isCircle: Boolean = false,
    cacheTime: Long? = null,
    @DrawableRes placeholderRes: Int? = null,
    @DrawableRes errorRes: Int? = null
) {
    url?.let {
        // Placeholder and error image both default to the same image drawable when the caller
        // passes none.
        var placeholder = R.drawable.ic_image_black_100dp
        if (placeholderRes != null) {
            placeholder = placeholderRes
        }

        var error = R.drawable.ic_image_black_100dp
        if (errorRes != null) {
            error = errorRes
        }

        // Glide keys its cache by url plus this signature, so once the shared timestamp changes,
        // every image loaded here is fetched again instead of being served from cache.
        val key = CacheManager.instance.timestamp

        val request = GlideApp.with(context).load(url)
            .signature(ObjectKey(key))

        // Round crop is used for circles. Otherwise centerInside is chained with centerCrop, and
        // in Glide the later transform replaces the earlier one for bitmaps, so the image ends up
        // center-cropped.
        val req = if (isCircle) {
            RequestOptions.circleCropTransform()
        } else {
            RequestOptions.centerInsideTransform().centerCrop()
        }

        val options = req.placeholder(placeholder)
            .error(error)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .priority(Priority.NORMAL)

        request.apply(options)
            .into(this)
    }
}

/**
 * The avatar is fetched from the API's photo path for the given phone number, with headers built
 * from a timestamp taken at the moment of the call.
 */
fun ImageView.loadAvatar(
    context: Context,
    noHp: String,
    cacheTime: Long? = null,
    @DrawableRes placeholderRes: Int? = null,
    @DrawableRes errorRes: Int? = null
) {
    val timeStamp = Date().formatDateCompact()


    val avatarUrl =
        ApiClient.baseUrl.trimEnd('/') + "/account/photo/AVATAR?noHp=" + noHp

    // The key header is the SHA-256 hex of the timestamp joined to the SHA-256 hex of the fixed
    // literal, so it can be rebuilt from the time header, and both headers must carry the same
    // timestamp string.
    val glideUrl = GlideUrl(
        avatarUrl,
        LazyHeaders.Builder()
            .addHeader("X-Bayarind-Key", (timeStamp + "KEY_SALT".sha256Hex()).sha256Hex())
            .addHeader("X-Bayarind-Time", timeStamp)
            .build()
    )

    // Overrides are applied only when non-null, so ImageLoader's own defaults stay in place
    // otherwise.
    ImageLoader(context, true).also { loader ->
        placeholderRes?.let { loader.placeholderRes = it }
        errorRes?.let { loader.errorRes = it }
    }.load(glideUrl, this, 0L)
}

/**
 * A null url is ignored rather than cleared, so a recycled view keeps whatever image it had;
 * dontAnimate skips the cross-fade.
 */
fun loadImageIfNotNull(view: ImageView, context: Context, url: String?) {
    if (url != null) {
        Glide.with(context).load(url).apply(RequestOptions().dontAnimate()).into(view)
    }
}

/**
 * One drawable serves as both placeholder and error image, and a null url leaves the view
 * untouched.
 */
fun loadImageWithPlaceholder(
    view: ImageView,
    context: Context,
    url: String?,
    placeholder: Drawable?
) {
    if (url != null) {
        Glide.with(context).load(url).apply(
            RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
        ).into(view)
    }
}

/**
 * No request options are set here, so no placeholder or error image is shown.
 */
fun ImageView.loadImage(context: Context, url: String) {
    GlideApp.with(context).load(url).into(this)
}

/**
 * Uses the same header scheme as loadAvatar, against the QR wallet photo path.
 */
fun ImageView.loadQrCode(
    context: Context,
    noHp: String,
    cacheTime: Long? = null,
    @DrawableRes placeholderRes: Int? = null,
    @DrawableRes errorRes: Int? = null
) {
    val timeStamp = Date().formatDateCompact()

    val qrUrl =
        ApiClient.baseUrl.trimEnd('/') + "/account/photo/QR_WALLET?noHp=" + noHp

    val glideUrl = GlideUrl(
        qrUrl,
        LazyHeaders.Builder()
            .addHeader("X-Bayarind-Key", (timeStamp + "KEY_SALT".sha256Hex()).sha256Hex())
            .addHeader("X-Bayarind-Time", timeStamp)
            .build()
    )

    ImageLoader(context, false).also { loader ->
        placeholderRes?.let { loader.placeholderRes = it }
        errorRes?.let { loader.errorRes = it }
    }.load(glideUrl, this, 0L)
}

/**
 * Debug message under an explicit tag; Timber outputs it only when a Tree is planted.
 */
fun logWithTag(tag: String, message: String) {
    Timber.tag(tag).d(message)
}

fun logDebug(tag: String, message: String) = logWithTag(tag, message)

// Logs a result page address or code under the given tag, as the other "activityResult" logs do.
fun saveActivityResult(tag: String, message: String) = logWithTag(tag, message)

/**
 * Counts calendar months, adding one when the end's day of month is not earlier than the start's.
 * Start day 10 and end day 15 two months later gives 2 + 1 = 3, and equal dates give 1. The
 * default time zone applies.
 */
fun monthsBetween(startDate: Date, endDate: Date): Int {
    val start = Calendar.getInstance()
    start.time = startDate
    val end = Calendar.getInstance()
    end.time = endDate
    val dateDiff = end.get(Calendar.DAY_OF_MONTH) - start.get(Calendar.DAY_OF_MONTH)
    // When the end day is earlier, the end month's length is borrowed. Start day 20 and end day 15
    // two months later gives 15 + 31 - 20 > 0, so 0 and a result of 2. Start day 29 and end day 1
    // of a 28-day month one month later gives 1 + 28 - 29 = 0, so -1 and a result of 0.
    val monthDiff = if (dateDiff < 0) {
        val borrrow = end.getActualMaximum(Calendar.DAY_OF_MONTH)
        if ((end.get(Calendar.DAY_OF_MONTH) + borrrow - start.get(Calendar.DAY_OF_MONTH)) > 0) {
            0
        } else {
            -1
        }
    } else {
        1
    }
    return (end.get(Calendar.MONTH) - start.get(Calendar.MONTH) + monthDiff) + (end.get(Calendar.YEAR) - start.get(
        Calendar.YEAR
    )) * 12
}

/**
 * Unknown prefixes keep placeholderRes, because getJSONObject throws JSONException for a missing
 * key and the catch below swallows it.
 */
fun getPulsaProviderIcon(
    nomor: String,
    @DrawableRes placeholderRes: Int = R.drawable.ic_ppob_pulsadata
): Int {
    var pulsaIcon: Int = placeholderRes

    Timber.d("prefixPulsaData:$nomor")
    try {
        val s = nomor.take(4)
        // The whole prefix asset is read and parsed on every call.
        val jsonObj = JSONObject(readAssetJson("prefix.json")!!)
        if (jsonObj.getJSONObject(s) != null) {
            val provider = jsonObj.getJSONObject(s).getString("provider")
            val label = jsonObj.getJSONObject(s).getString("label")
            if (label == "TELKOMSEL") {
                pulsaIcon = R.drawable.ppob_ic_telkomsel
            } else if (label == "ISAT") {
                pulsaIcon = R.drawable.ppob_ic_indosat
            } else if (label == "XL") {
                pulsaIcon = R.drawable.ppob_ic_xl
            } else if (label == "AXIS") {
                pulsaIcon = R.drawable.ppob_ic_axis
            } else if (label == "KARTU3") {
                pulsaIcon = R.drawable.ppob_ic_tri
            } else if (label == "SMART" || provider == "FREN") {
                pulsaIcon = R.drawable.ppob_ic_smartfren
            }
            // Numbers starting with 0851 get a second, six-character lookup to pick out BYU. If
            // that key is missing, the exception comes after the four-character icon was already
            // set, so that icon is kept.
            if (s == "0851") {
                if (nomor.length > 6) {
                    val s2 = nomor.substring(0, 6)
                    val label2 = jsonObj.getJSONObject(s2).getString("label")
                    if (jsonObj.getJSONObject(s2) != null) {
                        if (label2 == "BYU") {
                            pulsaIcon = R.drawable.ppob_ic_byu
                        }
                    }
                }
            }
        }
    } catch (e: JSONException) {
    }

    return pulsaIcon
}

/**
 * Brings the number to a leading 0 and looks up its first six characters, so input shorter than
 * six gives "". "+628123..." becomes "08123...", "628123..." is rebuilt from its third character
 * as "08123...", and any other number is looked up as written.
 */
fun getProviderFromPhoneNumber(phoneNumberParam: String): String {
    var providerLabel: String? = ""

    if (phoneNumberParam.length >= 6) {
        val splitphoneNumSix = phoneNumberParam.substring(0, 6)

        if (splitphoneNumSix.startsWith("+62")) {
            // replace swaps every "+62" in the number, not only the leading one.
            val noHpWithZero = phoneNumberParam.replace("+62", "0")
            if (noHpWithZero.length >= 6) {
                val splitNoHpWithZero = noHpWithZero.substring(0, 6)
                providerLabel = getProviderLabel(splitNoHpWithZero)
            }
        } else {
            val splitphoneNum = phoneNumberParam.substring(0, 2)
            if (splitphoneNum == "62") {
                phoneNumberParam.replace("62", "0")
                // The leading 62 is dropped by taking the text from index 2, and "0" is then
                // prepended.
                val splitthree = phoneNumberParam.substring(2, phoneNumberParam.length)
                val noHp = "0".plus(splitthree)
                if (noHp.length >= 6) {
                    providerLabel = getProviderLabel(noHp.substring(0, 6))
                }
            } else {
                providerLabel = getProviderLabel(phoneNumberParam.substring(0, 6))
            }
        }
    }

    // providerLabel is only ever assigned non-null strings, so this !! cannot throw.
    return providerLabel!!
}

/**
 * A non-empty second name takes priority. The chosen name must match a listed upper-case name
 * exactly, or the white null drawable is returned.
 */
fun getCableLogo(namaProduk: String, namaProduk2: String): Int {
    var logoRes = R.drawable.ic_null_white
    val nameGet =
        if (namaProduk2.isNotEmpty())
            namaProduk2
        else
            namaProduk

    when (nameGet) {
        "TOP TV" -> logoRes = R.drawable.logo_cable_top
        "YES TV" -> logoRes = R.drawable.logo_cable_yes
        "SKYNINDO TV", "SKYNINDO TV MANDARIN", "SKYNINDO TV DELUXE", "SKYNINDO TV FAMILY" -> logoRes = R.drawable.logo_cable_sky
        "ORANGE TV POSTPAID", "ORANGE TV" -> logoRes = R.drawable.logo_cable_orange
        "TOPAS TV" -> logoRes = R.drawable.logo_cable_topas
        "OKEVISION" -> logoRes = R.drawable.logo_cable_oke
        "TRANSVISION" -> logoRes = R.drawable.logo_cable_trans
        "GENFLIX" -> logoRes = R.drawable.logo_cable_genflix
        "TELKOMVISION" -> logoRes = R.drawable.logo_cable_telkom
        "K-VISION" -> logoRes = R.drawable.logo_cable_kvision
        "INDOVISION" -> logoRes = R.drawable.logo_cable_indovision
        "BIG TV" -> logoRes = R.drawable.logo_cable_big
    }

    return logoRes
}

/**
 * Reads the whole asset as UTF-8 text, and use closes the reader and its stream even when reading
 * fails. Any failure, such as a missing file, is logged and returned as null, which the callers
 * here pass through !!.
 */
fun readAssetJson(jsonName: String): String? {

    var json: String?
    try {
        val `is` = App.context.assets.open(jsonName)
        json = `is`?.bufferedReader().use { it?.readText() }
    } catch (ex: Exception) {
        Timber.d("printStackTrace $ex")
        return null
    }

    return json
}

fun readJSONFromAsset(jsonName: String) = readAssetJson(jsonName)

/**
 * Scales to exactly w by h pixels and stretches when the aspect ratios differ: 200x100 with w = 50
 * and h = 50 scales by 0.25 and 0.5. A zero width or height returns the bitmap unchanged, and
 * Android may return the source itself when no scaling is needed.
 */
fun Bitmap.resizeBitmap(w: Number, h: Number): Bitmap {
    val mWidth = width
    val mHeight = height
    val scaleWidth = w.toFloat() / mWidth
    val scaleHeight = h.toFloat() / mHeight

    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)

    return if (mWidth > 0 && mHeight > 0) {
        return Bitmap.createBitmap(this, 0, 0, mWidth, mHeight, matrix, true)
    } else this
}

/**
 * Writes PNG into the shared app folder under name, overwriting an existing file's contents; PNG
 * is lossless, so the encoder ignores the quality of 75.
 */
fun Bitmap.saveBitmapToAppFolder(name: String): File {
    val f = File(getAppFolder(), name)
    if (!f.exists())
        f.createNewFile()
    val fos = FileOutputStream(f)
    compress(Bitmap.CompressFormat.PNG, 75, fos)
    fos.flush()
    fos.close()

    return f
}

@JvmName("saveBitmapToAppFolderOf")
fun saveBitmapToAppFolder(bitmap: Bitmap, name: String) = bitmap.saveBitmapToAppFolder(name)

/**
 * Sets lang on the resources' Configuration and applies it, so later string lookups through these
 * resources use it, while views already inflated keep their old text until recreated.
 */
fun setAppLocale(context: Context, lang: String) {
    val locale = Locale(lang)
    val res = context.resources
    val dm = res.displayMetrics
    val conf = res.configuration
    conf.locale = locale
    res.updateConfiguration(conf, dm)
}

/**
 * The folder under the external storage root is created on first use. The result of mkdirs is not
 * checked, so a failure only shows up when a file is written.
 */
fun getAppFolder(): File {
    val root = Environment.getExternalStorageDirectory()
    val f = File(root, "WalletApp/")
    Timber.d(f.parent + " " + f.path)
    if (!f.exists()) {
        f.mkdirs()
    }

    return f
}

fun getStringRes(context: Context, stringRes: Int) = context.resources.getString(stringRes)

@JvmName("getStringResOf")
fun Context.getStringRes(stringRes: Int) = getStringRes(this, stringRes)

// Java forms used by Helpers.
fun formatNumber(amount: Double, code: String) = formatPrice(amount, code)
fun resolveColor(context: Context, id: Int) = getColor(context, id)
fun resolveString(context: Context, id: Int) = getStringRes(context, id)
fun resolveDrawable(context: Context, @DrawableRes id: Int) = getDrawableCompat(context, id)

/**
 * Formats with no decimals and rounds half up, then turns commas into dots, so in a locale that
 * groups with commas, 1234567.6 with code "Rp" gives "Rp1.234.568" and -2500 gives "-Rp2.500".
 */
fun formatPrice(amount: Double, code: String): String {
    var total = ""

    if (amount < 0) {
        // The sign is stripped from the number's text, which is parsed back, and the minus is then
        // placed before the code.
        val absoluteAmount = String.format("%,.0f", amount.toString().replace("-", "").toDouble())
        val formatStr = "-$code$absoluteAmount"
        total =
            java.lang.StringBuilder(formatStr).toString()

        total = total.replace(",", ".")
    } else {
        total = java.lang.StringBuilder(code + "" + String.format("%,.0f", amount)).toString()

        total = total.replace(",", ".")
    }

    return total
}

@JvmName("formatPriceOf")
fun Number.formatPrice(code: String) = formatPrice(toDouble(), code)

/**
 * Returns null when the file is missing or cannot be decoded, since decodeFile returns null in
 * those cases.
 */
fun loadBitmapFromAppFolder(name: String): Bitmap? {
    val f = File(getAppFolder(), name)
    var bm: Bitmap? = null
    try {
        bm = BitmapFactory.decodeFile(f.path)
    } catch (e: Exception) {
    }

    return bm
}

/**
 * Returns false both when the file did not exist and when deletion throws; null is never returned
 * despite the nullable type.
 */
fun deleteFile(name: String): Boolean? {
    val f = File(getAppFolder(), name)

    return try {
        f.delete()
    } catch (e: Exception) {
        false
    }
}

/**
 * Rebuilds the text without the character left of selectionStart, so with the cursor at 3 in
 * "12345" the result is "1245"; an empty field or a cursor at 0 does nothing.
 */
fun deleteCharBeforeCursor(ed: EditText) {
    if (ed.text.isNotEmpty() && ed.selectionStart > 0) {
        val text = ed.text.toString()
        val before = text.substring(0, ed.selectionStart - 1)
        val after = text.substring(ed.selectionStart, text.length)
        ed.setText(StringBuilder(before + after))
    }
}

fun deleteLastChar(ed: EditText) = deleteCharBeforeCursor(ed)

@JvmName("deleteLastCharOf")
fun EditText.deleteLastChar() = deleteCharBeforeCursor(this)

/**
 * Hashes the UTF-8 bytes, giving 64 lower-case hex characters for any non-empty input, while ""
 * returns "" instead of the digest of no bytes. Every Java platform must provide SHA-256, so the
 * catch is not expected to run.
 */
fun String.sha256Hex(): String {
    var result = ""

    if (isEmpty()) {
        return result
    }

    try {
        val instance = MessageDigest.getInstance("SHA-256")

        val digest = instance.digest(toByteArray())

        for (b in digest) {
            // Masking with 255 turns a signed byte into 0..255, so -1 gives "ff", and a value
            // below 16 such as 10 gets a leading zero and becomes "0a".
            val hex = Integer.toHexString(b.toInt() and 255)
            if (hex.length == 1)
                result += "0"

            result += hex
        }
    } catch (e: NoSuchAlgorithmException) {

    }

    return result
}

@JvmName("sha256HexOf")
fun sha256Hex(value: String) = value.sha256Hex()

/**
 * Gives "<weekday>, dd/MM/yyyy" with English weekday names because of Locale.US, in the device
 * time zone.
 */
@SuppressLint("SimpleDateFormat")
fun formatDateWithDay(timeInMillis: Long): String {
    val timestamp = Timestamp(timeInMillis)

    val dataDate = Date(timestamp.time)
    val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    val dayFormat = SimpleDateFormat("EEEE", Locale.US)

    return dayFormat.format(dataDate) + ", " + dateFormat.format(dataDate)
}

/**
 * No locale is passed, so the month abbreviation follows the default locale, unlike
 * formatDateWithDay.
 */
@SuppressLint("SimpleDateFormat")
fun formatDateShort(timeInMillis: Long): String {
    val timestamp = Timestamp(timeInMillis)

    val dataDate = Date(timestamp.time)
    val dateFormat = SimpleDateFormat("dd MMM yyyy")

    return dateFormat.format(dataDate)
}

/**
 * Gives day, month abbreviation and year, then 24-hour time with seconds, all in the default
 * locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
fun formatDateTime(timeInMillis: Long): String {
    val timestamp = Timestamp(timeInMillis)

    val dataDate = Date(timestamp.time)
    val dateFormat = SimpleDateFormat("dd MMM yyyy, HH:mm:ss")

    return dateFormat.format(dataDate)
}

/**
 * Saves the bitmap to the shared media store with a title made from the session phone number and a
 * random number below 9999999. A null path from insertImage makes Uri.parse throw, which the catch
 * turns into null.
 */
fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
    return try {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 50, bytes)
        val path = MediaStore.Images.Media.insertImage(
            inContext.contentResolver,
            inImage,
            "${SessionManager.instance.noHp}_${(0 until 9999999).random()}",
            null
        )
        Uri.parse(path)
    } catch (e: Exception) {
        null
    }
}

/**
 * Returns the label of the exact prefix key, or "" when the key is missing, because getJSONObject
 * throws and the default stays.
 */
fun getProviderLabel(nomor: String): String {
    var providerLabel = ""
    try {
        val jsonObj = JSONObject(readAssetJson("prefix.json")!!)

        if (jsonObj.getJSONObject(nomor) != null) {
            jsonObj.getJSONObject(nomor).getString("provider")
            providerLabel = jsonObj.getJSONObject(nomor).getString("label")
        }

    } catch (e: JSONException) {}

    return providerLabel
}

/**
 * month is zero-based, as DatePicker reports it and Calendar.set expects. The time in the pattern
 * is literal text, so year Y, month index 2 and day 5 give "Y-03-05 00:00:59". The Ref is set
 * before callback, so the callback already sees it.
 */
fun onDateSelected(resultDate: Ref.ObjectRef<String>, callback: (String) -> Unit, view: DatePicker, year: Int, month: Int, day: Int) {
    val myCalendar = Calendar.getInstance()
    myCalendar.set(year, month, day)

    val myFormat = "yyyy-MM-dd 00:00:59"
    val sdf = SimpleDateFormat(myFormat)
    val formatedDate = sdf.format(myCalendar.getTime())

    resultDate.element = formatedDate

    callback(formatedDate)
}

/**
 * Minutes do not wrap at 60: 125000 ms gives "2:05" and 3725000 ms gives "62:05".
 */
fun formatDuration(timeInMillis: Long): String {
    return String.format(
        "%d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(timeInMillis),
        TimeUnit.MILLISECONDS.toSeconds(timeInMillis) - TimeUnit.MINUTES.toSeconds(
            TimeUnit.MILLISECONDS.toMinutes(timeInMillis)
        )
    )
}

/**
 * The text must match "yyyy-MM-dd HH:mm:ss". The month comes back as two digits, "03" for month
 * index 2, and text that does not parse gives "".
 */
fun String.getMonthNumber(): String {
    val strCurrentDate = this
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    return try {
        val newDate = formatter.parse(strCurrentDate)
        val calendar = Calendar.getInstance()
        calendar.time = newDate

        val month = calendar.get(Calendar.MONTH) + 1

        if (month >= 10) month.toString() else "0$month"
    } catch (e: Exception) {
        ""
    }
}

/**
 * Uses the same parse as getMonthNumber and gives "" for text that does not parse.
 */
fun String.getYear(): String {
    val strCurrentDate = this
    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    return try {
        val newDate = formatter.parse(strCurrentDate)
        val calendar = Calendar.getInstance()
        calendar.time = newDate
        calendar.get(Calendar.YEAR).toString()
    } catch (e: Exception) {
        ""
    }
}

/**
 * The receiver needs at least six characters, because only JSONException is caught. DEBIT or
 * CREDIT in any case maps to a payment type code, while any other value or a missing entry gives
 * "".
 */
fun String.getCardType(): String {
    var returnValue = ""

    try {
        val noKartu = substring(0, 6)
        val jsonObj = JSONObject(readAssetJson("bank.json")!!)

        if (jsonObj.getJSONObject(noKartu) != null) {
            val cardType1 = jsonObj.getJSONObject(noKartu).getString("sub_card_type1")
            when {
                cardType1.toUpperCase() == "DEBIT" -> returnValue = "DEBIT_CARD"
                cardType1.toUpperCase() == "CREDIT" -> returnValue = "CREDIT_CARD"
            }
        }
    } catch (e: JSONException) {}

    return returnValue
}

/**
 * Keeps the first character of the stored type and lower-cases the rest, so "DEBIT" gives "Debit
 * Card". A missing entry gives the generic "Debit/Credit Card", whereas getCardType returns "".
 */
fun String.formatCardType(): String {
    var returnValue = ""

    try {
        val noKartu = substring(0, 6)
        val jsonObj = JSONObject(readAssetJson("bank.json")!!)

        if (jsonObj.getJSONObject(noKartu) != null) {
            val cardType1 = jsonObj.getJSONObject(noKartu).getString("sub_card_type1")
            Timber.d("card_type $cardType1")
            returnValue = cardType1.substring(0,1)+cardType1.substring(1,cardType1.length).toLowerCase()+" Card"
        }
    } catch (e: JSONException) {
        returnValue = "Debit/Credit Card"
    }

    return returnValue
}

// Masks the first 12 characters and adds a space after every fourth one.
fun String.getMaskedCardNumber(): String {
    val number = this
    // Indices 0 to 11 are masked. Because a space follows every fourth character, the last one
    // included, 16 digits come out as "xxxx xxxx xxxx dddd " with a trailing space.
    val lastMaskedIndex = 11
    val mask = StringBuilder()
    var i = 0
    var m = 0
    while (i < number.length) {
        val c = number[i]
        if (i > lastMaskedIndex) {
            mask.append(c)
        } else {
            mask.append("x")
        }
        m++
        if (m == 4) {
            mask.append(" ")
            m = 0
        }
        i++
    }
    return mask.toString()
}

fun getColor(context: Context, id: Int): Int {
    return ContextCompat.getColor(context, id)
}

/**
 * Splits on single spaces only, so repeated spaces give empty words that stay empty; "hELLO wORLD"
 * becomes "Hello World".
 */
fun String.toCamelCase(): String {
    val arr = split(" ")
    val mList = ArrayList<String>()

    arr.forEach { mList.add(it.toLowerCase().capitalize()) }

    return mList.joinToString(" ")
}

fun String.capitalizeWords() = toCamelCase()

// Device details sent with card payments: manufacturer and model, and the Android version.
fun getModeDevice(context: Context) = "${Build.MANUFACTURER} ${Build.MODEL}"

fun getOsInfo(context: Context) = "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})"

/**
 * Base64.DEFAULT inserts line breaks every 76 characters, which the NO_WRAP variant below leaves
 * out; PNG ignores the quality of 50 in both.
 */
fun Bitmap.encodeBitmapToBase64(): String {
    val baos = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 50, baos)
    val b = baos.toByteArray()
    return Base64.encodeToString(b, Base64.DEFAULT)
}

fun Bitmap.encodeBitmapToBase64NoWrap(): String {
    val baos = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 50, baos)
    val b = baos.toByteArray()
    return Base64.encodeToString(b, Base64.NO_WRAP)
}

/**
 * Returns null for a null uri or when decoding or encoding fails. API 28 and later use
 * ImageDecoder, and older releases the MediaStore loader. The image is decoded at full size, so
 * large photos need memory for every pixel.
 */
fun getBase64FromUri(selectedImage: Uri?, context: Context): String? {
    var base64: String? = null
    if (selectedImage != null) {
        var bitmap: Bitmap? = null
        try {
            bitmap = if (Build.VERSION.SDK_INT >= 28) {
                val source = android.graphics.ImageDecoder.createSource(
                    context.contentResolver,
                    selectedImage
                )
                android.graphics.ImageDecoder.decodeBitmap(source)
            } else {
                android.provider.MediaStore.Images.Media.getBitmap(
                    context.contentResolver,
                    selectedImage
                )
            }
        } catch (e: Exception) {
        }

        if (bitmap != null) {
            try {
                base64 = bitmap.encodeBitmapToBase64NoWrap()
            } catch (e: Exception) {
            }
        }
    }

    return base64
}

/**
 * Focus is requested first because showSoftInput acts on the view that holds input focus.
 */
fun View.showKeyboard() {
    val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    this.requestFocus()
    imm.showSoftInput(this, 0)
}

/**
 * 16 dp at density 2.0 gives 32.0, left unrounded.
 */
fun Context.dpToPx(dp: Int): Float =
    dp * this.resources.displayMetrics.density

/**
 * Each provider check has its own try, so an exception from one still lets the other decide;
 * either provider being on is enough.
 */
fun isLocationEnabled(): Boolean {
    val lm = App.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    var gpsEnabled = false
    var networkEnabled = false

    try {
        gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (e: Exception) {
        Timber.d("Locationerr: " + e.message)
    }

    try {
        networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } catch (e: Exception) {
        Timber.d("network_enabled: " + e.message)
    }

    return gpsEnabled || networkEnabled
}

fun Context.hasLocationPermissions(): Boolean =
    locationPermissions.all {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

/**
 * A button is added only when both btnText and listener are given, so either one alone is dropped;
 * the background is always red.
 */
fun AppCompatActivity.showDialog(
    title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) = AlertBuilder(this, title, message).apply {
    btnText?.let {
        if(listener != null) {
            addButton(it, listener)
        }
    }
    backgroundColorRes = R.color.red
}.show()

fun AppCompatActivity.showAccentDialog(
    title: String, message: String
) = AlertBuilder(this, title, message).apply {
    // Same alert as showDialog, but with the accent background and no button.
    backgroundColorRes = R.color.accent
}.show()

fun AppCompatActivity.showInfoDialog(title: String? = null, message: String? = null) =
    AlertBuilder(this, title, message).apply { withDefaults() }.show()

/**
 * Always shows the red dialog without a button, whatever btnText and listener hold.
 */
fun AppCompatActivity.showDialogWithDefaults(
    title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) = showDialog(title, message, null, null)

fun Fragment.showFragmentDialog(
    title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) {
    // Nothing is shown while the fragment has no activity; otherwise this matches showDialog.
    activity?.let { activity ->
        AlertBuilder(activity, title, message).apply {
            btnText?.let {
                if(listener != null) {
                    addButton(it, listener)
                }
            }
            backgroundColorRes = R.color.red
        }.show()
    }
}

fun Fragment.showFragmentAccentDialog(title: String, message: String) {
    // Does nothing while the fragment is detached.
    activity?.let { activity ->
        AlertBuilder(activity, title, message).apply { backgroundColorRes = R.color.accent }.show()
    }
}

fun Fragment.showFragmentInfoDialog(title: String? = null, message: String? = null) {
    activity?.let { activity ->
        AlertBuilder(activity, title, message).apply { withDefaults() }.show()
    }
}

/**
 * Like showDialogWithDefaults, this shows the red fragment dialog with no button.
 */
fun Fragment.showFragmentDialogWithDefaults(
    title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) = showFragmentDialog(title, message, null, null)

/**
 * Downloads the image with the time and key headers plus the session access token, saves it as a
 * PNG and passes a content uri string to callback. callback gets null when the download or the
 * save fails, and it runs later, on Glide's delivery, not before this returns.
 */
fun AppCompatActivity.downloadImageToUri(url: String, callback: (String?) -> Unit) {

    val timeStamp = Date().formatDateCompact()

    val glideUrl = GlideUrl(
        url,
        LazyHeaders.Builder()
            .addHeader("X-Bayarind-Key", (timeStamp + "KEY_SALT".sha256Hex()).sha256Hex())
            .addHeader("X-Bayarind-Time", timeStamp)
            .addHeader("X-Bayarind-Access", SessionManager.instance.accessToken)
            .build()
    )

    Glide.with(this).asBitmap().load(glideUrl)
        .listener(object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            Timber.d("error downloading file as bitmap")
            callback(null)
            // Returning false lets Glide go on to handle the failure on the target as well;
            // callback has already been told null.
            return false
        }

        override fun onResourceReady(
            resource: Bitmap?,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // false lets the bitmap reach the CustomTarget below, where the save happens.
            return false
        }
    }).into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Each file name gets a millisecond suffix, so repeated downloads do not overwrite
            // each other.
            saveBitmapAndGetUri(resource, "temp")?.let { uri ->
                callback(uri.toString())
            } ?: run {
                Timber.d("uri is null")
                callback(null)
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    })
}

/**
 * Writes into the app's external pictures folder. The uri comes from FileProvider under the
 * authority "<package>.fileprovider", which the manifest must declare with a path covering that
 * folder, or getUriForFile throws IllegalArgumentException.
 */
fun Context.saveBitmapAndGetUri(bmp: Bitmap, filename: String): Uri? {
    try {
        val file = File(
            getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            filename + System.currentTimeMillis() + ".png"
        )
        val out = FileOutputStream(file)
        bmp.compress(Bitmap.CompressFormat.PNG, 90, out)
        out.close()
        return FileProvider.getUriForFile(this, "${this.applicationContext.packageName}.fileprovider", file)
    } catch (e: IOException) {
        Timber.d(e.message)
        return null
    }
}

fun <T> ApiResponse2<T>.getErrorMessage(): String? =
    when {
        // Code "999" is replaced by the app's generic API error string; any other code returns the
        // server message, which may be null.
        code == "999" -> getStringRes(App.context, R.string.global_api_error)
        else -> message
    }

fun <T> ApiResponse2<T>.getErrorMessageOrDefault(defaulMessaage: String): String? =
    when {
        // Same rule as getErrorMessage, with the caller's text in place of the string resource.
        code == "999" -> defaulMessaage
        else -> message
    }

fun decodeBase64(string: String): String? {
    // Malformed Base64 makes Base64.decode throw IllegalArgumentException; invalid UTF-8 sequences
    // in the decoded bytes become replacement characters.
    val data = Base64.decode(string, Base64.NO_WRAP)
    Timber.d("data: $data")
    try {
        val text = String(data, Charsets.UTF_8)
        Timber.d("try: $text")
        return text
    } catch (e: UnsupportedEncodingException) {
        return null
    }
}

fun onDialogConfirm(callback: () -> Unit, dialog: MaterialDialog, which: DialogAction) {
    // callback runs before the dismiss, so it sees the dialog still open.
    callback()
    dialog.dismiss()
}

// The same helpers in the other call form their callers use: an extension called with its receiver
// as the first argument, or a plain function called on a receiver (JVM names kept apart).
@JvmName("toEditableOf")
fun toEditable(text: String) = text.toEditable()

/**
 * The activity form calls showDialogWithDefaults, so the button arguments passed here are
 * discarded in the same way.
 */
@JvmName("showDialogWithDefaultsOf")
fun showDialogWithDefaults(
    activity: AppCompatActivity, title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) = activity.showDialogWithDefaults(title, message, btnText, listener)

@JvmName("showFragmentDialogWithDefaultsOf")
fun showFragmentDialogWithDefaults(
    fragment: Fragment, title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) = fragment.showFragmentDialogWithDefaults(title, message, btnText, listener)

@JvmName("showInfoDialogOf")
fun showInfoDialog(activity: AppCompatActivity, title: String? = null, message: String? = null) =
    activity.showInfoDialog(title, message)

@JvmName("showAccentDialogOf")
fun showAccentDialog(activity: AppCompatActivity, title: String, message: String) = activity.showAccentDialog(title, message)

@JvmName("getErrorMessageOf")
fun <T> getErrorMessage(response: ApiResponse2<T>) = response.getErrorMessage()

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, id: Int) = context.getColorCompat(id)

@JvmName("showKeyboardOf")
fun showKeyboard(view: View) = view.showKeyboard()

@JvmName("hideSoftInputFromViewOf")
fun hideSoftInputFromView(view: View) = view.hideSoftInputFromView()

@JvmName("hideFragmentKeyboardOf")
fun hideFragmentKeyboard(fragment: Fragment) = fragment.hideFragmentKeyboard()

@JvmName("setSingleClickListenerOf")
fun setSingleClickListener(view: View, callback: () -> Unit) = view.setSingleClickListener(callback)

@JvmName("resizeBitmapOf")
fun resizeBitmap(bitmap: Bitmap, w: Number, h: Number) = bitmap.resizeBitmap(w, h)

@JvmName("encodeBitmapToBase64NoWrapOf")
fun encodeBitmapToBase64NoWrap(bitmap: Bitmap) = bitmap.encodeBitmapToBase64NoWrap()

@JvmName("getCardTypeOf")
fun getCardType(cardNumber: String) = cardNumber.getCardType()

@JvmName("saveBitmapAndGetUriOf")
fun saveBitmapAndGetUri(context: Context, bmp: Bitmap, filename: String) = context.saveBitmapAndGetUri(bmp, filename)

/**
 * Only starts the request; callback fires later from Glide's callbacks.
 */
@JvmName("downloadImageToUriOf")
fun downloadImageToUri(activity: AppCompatActivity, url: String, callback: (String?) -> Unit) =
    activity.downloadImageToUri(url, callback)

/**
 * Same text as formatDateShort for this millisecond count.
 */
@JvmName("formatDateShortOf")
fun Long.formatDateShort() = formatDateShort(this)

@JvmName("formatDateTimeOf")
fun Long.formatDateTime() = formatDateTime(this)

/**
 * 90000L.formatDuration() gives "1:30".
 */
@JvmName("formatDurationOf")
fun Long.formatDuration() = formatDuration(this)

@JvmName("loadImageIfNotNullOf")
fun ImageView.loadImageIfNotNull(context: Context, url: String?) = loadImageIfNotNull(this, context, url)

@JvmName("loadImageWithPlaceholderOf")
fun ImageView.loadImageWithPlaceholder(context: Context, imgUrl: String?, placeHolder: Drawable?) =
    loadImageWithPlaceholder(this, context, imgUrl, placeHolder)

@JvmName("hasLocationPermissionsOf")
fun hasLocationPermissions(context: Context) = context.hasLocationPermissions()

@JvmName("showFragmentAccentDialogOf")
fun showFragmentAccentDialog(fragment: Fragment, title: String, message: String) =
    fragment.showFragmentAccentDialog(title, message)

@JvmName("showFragmentDialogOf")
fun showFragmentDialog(
    fragment: Fragment, title: String, message: String?, btnText: String? = null, listener: View.OnClickListener? = null
) = fragment.showFragmentDialog(title, message, btnText, listener)

/**
 * Gives the same "<weekday>, dd/MM/yyyy" text as formatDateWithDay.
 */
@JvmName("formatDateWithDayOf")
fun Long.formatDateWithDay() = formatDateWithDay(this)

// A transaction time as date and time text (the same form as formatDateTime).
fun Long.fromCalendarToStringDTStr() = formatDateTime(this)

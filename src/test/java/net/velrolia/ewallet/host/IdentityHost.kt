package net.velrolia.ewallet.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageDecoder
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/*
 * The host's part for the profile, upgrade, ID-card and membership jobs: the camera or gallery answering an
 * image pick, and the membership page
 * (Robolectric loads no page and runs no script): its form posted as a browser would, its bridge called as its
 * script would.
 */

/** A picture the run makes: a QR code of [text], encoded with zxing. */
fun pictureOf(text: String): Bitmap {
    val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    val bitmap = Bitmap.createBitmap(m.width, m.height, Bitmap.Config.ARGB_8888)
    for (x in 0 until m.width) for (y in 0 until m.height) bitmap.setPixel(x, y, if (m.get(x, y)) Color.BLACK else Color.WHITE)
    return bitmap
}

/**
 * Answers the current activity's pending image pick from the "camera" (writing the picture where the camera intent
 * asks) or the "gallery" (a picked file), with a picture of [text].
 */
fun AppHost.pickImage(source: String, text: String = "velrolia-photo") = apply {
    val activity = current ?: error("no activity")
    val pick = shadowOf(activity).nextStartedActivityForResult ?: error("no image pick pending on ${activity.javaClass.name}")
    val file = File(activity.cacheDir, "host_${System.nanoTime()}.png")
    file.outputStream().use { pictureOf(text).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val asked = pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: pick.intent
    val camera = (listOf(asked) + (pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)?.map { it as Intent } ?: emptyList()))
        .firstOrNull { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
    val data = when (source) {
        "camera" -> {
            val out = camera?.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: error("the pick offers no camera")
            activity.contentResolver.openOutputStream(out)!!.use { o -> file.inputStream().use { it.copyTo(o) } }
            null
        }
        "gallery" -> Intent().setData(Uri.fromFile(file))
        else -> error("photo:camera or photo:gallery")
    }
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, data)
    settle()
}

/**
 * The image decoder under the host: Robolectric's decoder reads streams, arrays and assets, but returns no decoder for
 * the file descriptor that SDK 35 opens for a picture shown by its content or file URI (ImageView.setImageURI); the host
 * reads that descriptor as the stream it is.
 */
@Implements(ImageDecoder::class)
class HostImageDecoder : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
            ReflectionHelpers.callStaticMethod(ImageDecoder::class.java, "createFromStream",
                ClassParameter.from(InputStream::class.java, FileInputStream(fd)), ClassParameter.from(java.lang.Boolean.TYPE, true),
                ClassParameter.from(java.lang.Boolean.TYPE, preferAnimation), ClassParameter.from(ImageDecoder.Source::class.java, source))
    }
}

/**
 * The field a typed text goes into: the view itself, or the edit field inside it (an input view made of a layout with
 * its label), else the first text inside it.
 */
internal fun textField(view: View): android.widget.TextView =
    view as? android.widget.TextView ?: (firstIn(view, android.widget.EditText::class.java) ?: firstIn(view, android.widget.TextView::class.java))
        as android.widget.TextView? ?: error("no text field in $view")

private fun firstIn(view: View, type: Class<out View>): View? = view.takeIf { type.isInstance(it) }
    ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { firstIn(g.getChildAt(it), type) }.firstOrNull() }

/**
 * The page in the current activity's web view: "submit:name=Budi&nip=123" fetches the page the app loaded, fills its
 * form's fields and posts it, as a browser would; "Bayarind.success()" or "Bayarind.paymentEvent('a',1.0)" calls the
 * page's JavaScript bridge as its script would, with the arguments given.
 */
fun AppHost.page(action: String) = apply {
    val web = webView()
    val shadow = shadowOf(web)
    if (action.startsWith("submit:")) {
        val url = URL(shadow.lastLoadedUrl ?: error("the web view loaded no page"))
        val html = url.readText()
        val form = Regex("<form[^>]*action=\"([^\"]+)\"[^>]*>(.*?)</form>", RegexOption.DOT_MATCHES_ALL).find(html) ?: error("the page has no form")
        val fields = Regex("<input[^>]*name=\"([^\"]+)\"(?:[^>]*value=\"([^\"]*)\")?").findAll(form.groupValues[2])
            .associate { it.groupValues[1] to it.groupValues[2] }.toMutableMap()
        action.removePrefix("submit:").split('&').filter { '=' in it }.forEach { fields[it.substringBefore('=')] = it.substringAfter('=') }
        val target = URL(url, form.groupValues[1])
        val conn = target.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        conn.outputStream.use { out -> out.write(fields.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }.toByteArray()) }
        val reply = conn.inputStream.readBytes().toString(Charsets.UTF_8)
        check(!reply.startsWith("{")) { "the page's form was refused: $reply" }
    } else {
        val call = Regex("(\\w+)\\.(\\w+)\\((.*)\\)").matchEntire(action) ?: error("page:Bridge.method(args) or page:submit:fields")
        val bridge = shadow.getJavascriptInterface(call.groupValues[1]) ?: error("no bridge ${call.groupValues[1]}")
        val args = Regex("'([^']*)'|([-0-9.]+)").findAll(call.groupValues[3]).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()
        val method = bridge.javaClass.methods.first { it.name == call.groupValues[2] && it.parameterCount == args.size }
        val typed = method.parameterTypes.zip(args).map { (t, a) -> if (t == Double::class.javaPrimitiveType) a.toDouble() else a }
        // the page's script calls the bridge on a thread of its own
        var failure: Throwable? = null
        val thread = Thread { try { method.invoke(bridge, *typed.toTypedArray()) } catch (t: Throwable) { failure = t } }
        thread.start()
        thread.join()
        failure?.let { throw it }
    }
    settle()
}

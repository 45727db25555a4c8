package net.velrolia.ewallet.host

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The gallery's part: answers the picture pick the current screen asked for (ACTION_GET_CONTENT / PICK)
 * with a PNG the run makes, a QR code zxing encodes from [text] (a blank picture when [text] is empty).
 */
fun AppHost.pickQr(text: String) = apply {
    val activity = current ?: error("no activity to answer")
    val shadow = shadowOf(activity)
    var asked: Intent? = null
    while (true) {
        val next = shadow.nextStartedActivityForResult ?: break
        if (next.intent.action == Intent.ACTION_GET_CONTENT || next.intent.action == Intent.ACTION_PICK) asked = next.intent
    }
    requireNotNull(asked) { "${activity.javaClass.name} asked for no picture" }
    val file = File(activity.cacheDir, "picked-${System.nanoTime()}.png")
    ImageIO.write(qrImage(text), "png", file)
    shadow.receiveResult(asked, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    settle()
}

/** A QR code of [text], black on white with a quiet zone, or a plain white picture for an empty text. */
fun qrImage(text: String, size: Int = 300): BufferedImage {
    val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
    val matrix = if (text.isEmpty()) null else QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    for (x in 0 until size) for (y in 0 until size)
        image.setRGB(x, y, if (matrix != null && matrix[x, y]) 0x000000 else 0xFFFFFF)
    return image
}

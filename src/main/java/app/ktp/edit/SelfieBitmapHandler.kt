package app.ktp.edit

import android.graphics.Bitmap
import app.util.resizeBitmap
import kotlinx.android.synthetic.main.activity_take_photo_upgrade.*
import net.velrolia.ewallet.ui.upgrade.TakePhotoUpgradeActivity

/**
 * Receives the selfie from SelfieCameraDialog, shows it, and enables Next once the ID card is
 * there too.
 */
class SelfieBitmapHandler(private val activity: TakePhotoUpgradeActivity) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val selfie = bitmap.resizeBitmap(800, 600)
        activity.selfieBitmap = selfie
        activity.vPhotoSelfie.setImageBitmap(selfie)
        if (activity.ktpBitmap != null) {
            activity.btnNext.alpha = 1F
        }
    }
}

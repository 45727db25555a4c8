/*
 * Hosts the account upgrade screen, where onCreate only sets the layout. A back press opens a
 * confirm/cancel dialog: confirm performs the normal back navigation and cancel does nothing. The
 * companion helper starts UpgradeAccountNewActivity from any activity with custom enter and exit
 * animations. Results are routed by request code: permissionRequestCode covers the camera and
 * storage permissions, and 213 carries a "data" bitmap extra.
 */
package net.velrolia.ewallet.ui.more

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import app.util.getStringRes
import app.ui.LockScreenActivity
import app.ui.dialog.AlertDialogs
import app.ui.dialog.AlertDialogs.AlertStyle.CONFIRM
import app.ui.dialog.AlertDialogs.AlertType.SUCCESS
import app.more.CameraIdDialog
import androidx.core.content.ContextCompat
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.upgrade.UpgradeAccountNewActivity

class UpgradeAccountActivity : LockScreenActivity() {

    val requiredPermissions = arrayOf(Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Compared in onRequestPermissionsResult to tell this screen's permission request from any
     * other.
     */
    val permissionRequestCode = 121

    companion object {
        fun startUpgradeAccountNew(activity: Activity) {
            activity.startActivity(Intent(activity, UpgradeAccountNewActivity::class.java))
            // overridePendingTransition is called right after startActivity so the animations
            // apply to that transition.
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
    }

    private fun onBackPressedListener() {
        // The confirm lambda calls super.onBackPressed, not this class's override, so confirming
        // does not reopen the dialog.
        AlertDialogs.openDialogWithCancel(SUCCESS, CONFIRM, getStringRes(this, R.string.lbl_exit_app), getStringRes(this, R.string.info_exit_kyc), getStringRes(this, R.string.lbl_confirm), getStringRes(this, R.string.lbl_cancel), supportFragmentManager,
                { super.onBackPressed() }, {})
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_account)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Reads the current grant state through ContextCompat rather than grantResults, and the
        // loop stops at the first permission not granted. Any other request code is passed to the
        // superclass.
        if (requestCode == permissionRequestCode) {
            for (permission in requiredPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    break
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are only passed to the superclass. Any request code besides
        // 213 falls to the empty else branch.
        if (resultCode == RESULT_OK) {
            CameraIdDialog.getRequestCode()
            when (requestCode) {
                213 -> {
                    if (data != null) {
                        val bitmap: Bitmap? = data.getParcelableExtra("data")
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Routes every back press through the confirmation dialog instead of leaving at once.
     */
    override fun onBackPressed() {
        onBackPressedListener()
    }
}

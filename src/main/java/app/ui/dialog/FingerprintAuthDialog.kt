/*
 * Shows a title-less dialog that asks for a fingerprint to decrypt a stored PIN through
 * Goldfinger. The opener puts an AuthConfig into the arguments as a Serializable and stores the
 * caller's callback in onResult. onCreateView builds the Goldfinger instance and reads the config
 * back. Each onResume starts a decrypt using the config's key name and encrypted PIN, passing a
 * FingerprintListener bound to this dialog, and onPause cancels it, so every return to the
 * foreground begins a new attempt.
 */
package app.ui.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.model.AuthConfig
import co.infinum.goldfinger.Goldfinger
import net.velrolia.ewallet.R

class FingerprintAuthDialog : DialogFragment() {

    /**
     * Kept in a field, not in the arguments, so only the instance the opener built holds it.
     */
    var onResult: ((pin: String) -> Unit)? = null

    private var fingerprintManager: Goldfinger? = null

    private var config: AuthConfig? = null

    private fun onCloseClick(view: View){
        // cancel() closes the dialog even though it is non-cancelable, since that flag covers only
        // back presses and outside touches.
        dialog?.cancel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        
             dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        dialog?.setCancelable(false)

        (view?.findViewById<View>(ViewIds.btnClose) as AppCompatImageView).setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // the implementation depends on the API level, which the builder checks
        fingerprintManager = Goldfinger.Builder(requireContext()).setLogEnabled(false).build()

        arguments?.let {
            // The cast throws when the arguments lack the "config" key; with no arguments at all,
            // config stays null.
            config = it.getSerializable("config") as AuthConfig
        }

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.dialog_fingerprint_auth, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Paired with the cancel in onPause, so at most one fingerprint request is open while the
        // dialog is in the foreground.
        fingerprintManager?.decrypt(config?.fingerprintForPinKeyName, config?.encryptedPin, FingerprintListener(this))
    }

    override fun onPause() {
        // Cancels the request before super.onPause, so the sensor is released before the fragment
        // leaves the foreground.
        fingerprintManager?.cancel()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }

    companion object{
        fun openFingerprintDialog(fm: FragmentManager, config: AuthConfig, callback: (pin: String) -> Unit){
            FingerprintAuthDialog().apply {
                onResult = callback
                arguments = Bundle().apply {
                    putSerializable("config", config)
                }
            }.show(fm, "FingerPrintAuthDialog")
        }
    }
}

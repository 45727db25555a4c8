/*
 * Displays the signed-in user's phone number as a QR code together with their name and number, and
 * brightens the host activity's window while it is open. onCreateView saves the current window
 * brightness, sets it to full and obtains the activity-scoped SessionViewModel; onActivityCreated
 * then fills the views and observes session data for the name. onCancel writes the saved
 * brightness back.
 */
package app.ui.dialog

import timber.log.Timber
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.core.SessionManager
import app.more.SessionViewModel
import app.util.ViewIds
import app.util.getColorCompat
import app.util.loadQrCode
import net.velrolia.ewallet.R

class QrDialog : DialogFragment() {

    var savedBrightness = 0f
    /**
     * Activity-scoped, so it shares session data with the host activity; set in onCreateView and
     * must exist before onActivityCreated observes it.
     */
    lateinit var profileViewModel: SessionViewModel


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no context attached, nothing is filled in.
        val c = context ?: return

        requireView().findViewById<ImageView>(ViewIds.qrImage)
            .loadQrCode(c, SessionManager.instance.noHp, placeholderRes = R.drawable.ic_person_white_24dp, errorRes = R.drawable.ic_person_white_24dp)
        
        requireView().findViewById<AppCompatImageView>(ViewIds.ddicon).setColorFilter(c.getColorCompat(R.color.grey))

        // The name follows later session updates; a null payload clears the text.
        profileViewModel.observeSessionData().observe(this, Observer {
            val data = it?.data

            requireView().findViewById<AppCompatTextView>(ViewIds.vName).text = data?.name
            Timber.d("name = " + data?.name)
        })

        requireView().findViewById<AppCompatTextView>(ViewIds.vNoHp).text = SessionManager.instance.noHp
    }

    /**
     * Brightness is restored only on this cancel path (back press or touch outside), not by a
     * direct dismiss().
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        try {
            val attrs = activity?.window?.attributes
            attrs?.screenBrightness = savedBrightness
            activity?.window?.attributes = attrs // restore the brightness to the original

        } catch (e: Exception) {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val c = context

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        activity?.let {
            profileViewModel = ViewModelProviders.of(it)
                .get(SessionViewModel::class.java)
        }

        // make the screen as bright as possible while the dialog is shown
        try {
            val attrs = activity?.window?.attributes
            if (attrs != null) {
                // Keeps whatever value the window had, including the negative no-override default,
                // so onCancel can put it back.
                savedBrightness = attrs.screenBrightness
            }
            attrs?.screenBrightness = 1f // sets the brightness of the window as bright as it can be
            activity?.window?.attributes = attrs
        } catch (e: Exception) {

        }


        return inflater.inflate(R.layout.dialog_qr, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Full width but only as tall as the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


    companion object {

        fun showQrDialog(fragmentManager: FragmentManager) {
            return QrDialog().show(fragmentManager, "DIALOG_QR")
        }
    }

}

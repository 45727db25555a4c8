/*
 * Displays a PopUpInfo read from the fragment arguments and wires up its clickable parts.
 * showPopUp puts the info into the arguments as a Serializable and sets onAction on the new
 * instance. onViewCreated then reads both back.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.model.response.PopUpInfo
import com.bumptech.glide.Glide
import net.velrolia.ewallet.R

/**
 * Shows a pop-up info's image, title and description. The image or the action button calls
 * onAction and closes; the close icon just closes.
 */
class PopUpInfoDialog : DialogFragment() {

    var onAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_popup_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a PopUpInfo argument, the view keeps the layout's contents and no click listener
        // is set, including on the close icon.
        val info = arguments?.getSerializable("info") as? PopUpInfo ?: return
        val image = view.findViewById<ImageView>(R.id.vPopUpInfoImage)
        // An empty urlImage hides the image view instead of loading an image with Glide.
        if (info.urlImage.isNotEmpty()) Glide.with(this).load(info.urlImage).into(image) else image.visibility = View.GONE
        view.findViewById<TextView>(R.id.vPopUpInfoTitle).text = info.title
        view.findViewById<TextView>(R.id.vPopUpInfoDescription).text = info.description
        // The image and the action button share this listener: onAction runs first, then the
        // dialog closes.
        val action = View.OnClickListener {
            onAction?.invoke()
            dismiss()
        }
        image.setOnClickListener(action)
        view.findViewById<Button>(R.id.btnPopUpInfoAction).setOnClickListener(action)
        // The close icon never calls onAction.
        view.findViewById<View>(R.id.btnPopUpInfoClose).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        // Full width, with height fitting the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        fun showPopUp(fm: FragmentManager, info: PopUpInfo, callback: () -> Unit) {
            val f = PopUpInfoDialog()
            f.onAction = callback
            f.arguments = Bundle().apply { putSerializable("info", info) }
            f.show(fm, "POP UP INFO DIALOG")
        }
    }
}

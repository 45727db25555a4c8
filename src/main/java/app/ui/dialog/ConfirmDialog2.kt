/*
 * Shows a two-button confirmation dialog. The companion's showDialog sets the title, description,
 * button labels and callback as plain fields before showing it. onCreateView removes the title bar
 * and window background and inflates the layout, onActivityCreated copies the fields into the
 * views and wires the buttons, and onStart stretches the window to full width. The positive button
 * dismisses and then runs the callback, while the negative button only dismisses.
 */
package app.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import kotlinx.android.synthetic.main.dialog_app_new.*
import net.velrolia.ewallet.R

class ConfirmDialog2 : DialogFragment() {
  var title: String = ""
  var description: String = ""
  var positiveText: String = ""
  var negativeText: String = ""
  /**
   * Must be assigned before the positive button is pressed. showDialog always sets it, and reading
   * it while unset throws UninitializedPropertyAccessException.
   */
  lateinit var callback: () -> Unit

  private fun onPositiveClicked(view: View) {
    // Dismissal is requested before the callback runs, so the callback runs while this dialog is
    // already closing.
    dismiss()
    callback()
  }

  private fun onNegativeClicked(view: View) {
    dismiss()

  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    vTitle.text = title
    vDescription.text = description
    btnNegatif.text = negativeText
    btnPositif.text = positiveText

    btnPositif.setOnClickListener(::onPositiveClicked)
    btnNegatif.setOnClickListener(::onNegativeClicked)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    // Both calls are safe calls because dialog is null when the fragment is not hosted as a
    // dialog. The transparent drawable replaces the default window background, so only the
    // inflated layout is drawn.
    dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    return inflater.inflate(R.layout.dialog_app_new, container, false)
  }

  override fun onStart() {
    super.onStart()

    // Set in onStart, once the dialog window exists. The window takes the full screen width while
    // its height follows the content.
    dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
  }

  companion object {
    fun showDialog(title: String, description: String, positif: String, negatif : String,
                   fragmentManager: FragmentManager, callback: () -> Unit) {
      // The fields are filled on the new instance before show, so they are in place when
      // onActivityCreated reads them.
      val fragment = ConfirmDialog2().apply {
        this.title = title
        this.description = description
        this.positiveText = positif
        this.negativeText = negatif
        this.callback = callback
      }

      fragment.show(fragmentManager, "")
    }
  }
}

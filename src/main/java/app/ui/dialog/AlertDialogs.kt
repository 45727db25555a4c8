/*
 * Shows a modal alert whose look and buttons come from its Bundle arguments, with click callbacks
 * kept in fields. The companion openers put the category, type, title, content and button labels
 * into the arguments, set the callbacks on the new instance and show it under the tag "AppDialog".
 * onCreateView inflates the layout without a title bar. onActivityCreated then reads the arguments
 * back, styles the background and text colours by category, and calls applyLayout, which sets the
 * button labels, arranges the buttons by type and fills the texts through updateTexts. Each button
 * runs its callback and then dismisses the dialog, and onStart widens the window to full width.
 */
package app.ui.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.util.getColorCompat
import net.velrolia.ewallet.R

/**
 * The callbacks live only in the fields of the instance the opener built, not in the arguments, so
 * an instance the FragmentManager creates again starts with both of them null.
 */
open class AlertDialogs : DialogFragment() {

    /**
     * Run by the positive button before the dialog dismisses; when it is null, the click only
     * dismisses.
     */
    var onPositiveCallback: (() -> Unit)? = null
    var onNegativeCallback: (() -> Unit)? = null
    /** The names most callers give the two callbacks. */
    var callback: (() -> Unit)? get() = onPositiveCallback; set(value) { onPositiveCallback = value }
    var cancelCallback: (() -> Unit)? get() = onNegativeCallback; set(value) { onNegativeCallback = value }

    /**
     * Chooses how the buttons are arranged, while category chooses colours and background;
     * onActivityCreated fills both from the arguments.
     */
    var type: AlertStyle? = null
    var category: AlertType? = null
    /**
     * onActivityCreated overwrites these defaults with getString, which gives null for a missing
     * key; TextView.setText(null) then shows empty text.
     */
    var title: String? = ""
    var content: String? = ""
    /**
     * An empty or null label leaves the text the layout already holds on that button.
     */
    var positiveText: String? = ""
    var negativeText: String? = ""

    enum class AlertStyle(){
        DEFAULT,
        CONFIRM
    }


    enum class AlertType(){
        SUCCESS,
        ERROR,
        INFO
    }

    /**
     * The callback runs while the dialog is still showing, and dismiss follows it.
     */
    private fun onPositiveClick(view: View){
        onPositiveCallback?.invoke()
        this.dismiss()
    }

    private fun onNegativeClick(view: View){
        onNegativeCallback?.invoke()
        this.dismiss()
    }

    /**
     * Runs only from the DEFAULT and CONFIRM branches of applyLayout, so with a null type the
     * title and content stay as the layout has them.
     */
    private fun updateTexts(){
        (view?.findViewById<View>(ViewIds.txtTitle) as AppCompatTextView).setText(this.title)
        (view?.findViewById<View>(ViewIds.txtContent) as AppCompatTextView).setText(this.content)
    }

    /**
     * Needs the inflated view, because every lookup is cast to a non-null type, so it runs only
     * from onActivityCreated.
     */
    private fun applyLayout(){
        // Example: positiveText "" leaves the layout's label, while "OK" replaces it.
        if (!this.positiveText.isNullOrEmpty())
            (view?.findViewById<View>(ViewIds.positive) as AppCompatTextView).setText(this.positiveText)

        if (!this.negativeText.isNullOrEmpty())
            (view?.findViewById<View>(ViewIds.negative) as AppCompatTextView).setText(this.negativeText)

        // DEFAULT keeps the single positive button; CONFIRM keeps both buttons and centres their
        // text.
        when(this.type){
            AlertStyle.DEFAULT ->{
                (view?.findViewById<View>(ViewIds.negative) as AppCompatTextView).visibility = View.INVISIBLE
                // INVISIBLE rather than GONE keeps the space of the hidden button and separator,
                // so the positive button keeps its place in the row.
                view?.findViewById<View>(ViewIds.separator)!!.visibility = View.INVISIBLE
                updateTexts()
            }

            AlertStyle.CONFIRM ->{
                (view?.findViewById<View>(ViewIds.negative) as AppCompatTextView).gravity = Gravity.CENTER
                (view?.findViewById<View>(ViewIds.positive) as AppCompatTextView).gravity = Gravity.CENTER

                updateTexts()
            }
            // No button arrangement and no texts; only the labels set above apply.
            null -> {}
        }
    }

    /**
     * Runs after onCreateView, so the views looked up here exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The category and type keys must be present. Without them the null result fails the cast
        // and throws.
        // AppDialog.DialogCategory / DialogType (the same values under AppDialog's names) are read as these.
        category = (arguments?.getSerializable("category") as Enum<*>).let { it as? AlertType ?: AlertType.valueOf(it.name) }
        // A stored value that is already an AlertStyle is used as it is; any other enum is matched
        // by name, so a name with no AlertStyle constant makes valueOf throw
        // IllegalArgumentException.
        type = (arguments?.getSerializable("type") as Enum<*>).let { it as? AlertStyle ?: AlertStyle.valueOf(it.name) }
        title = arguments?.getString("title")
        content = arguments?.getString("content")
        // The "" default makes a missing label key behave like an empty label in applyLayout.
        positiveText = arguments?.getString("positiveText", "")
        negativeText = arguments?.getString("negativeText", "")

            // A transparent window lets the rounded drawable set below be the only visible
            // background.
            dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
       
        // SUCCESS and INFO use the white drawable with black text, while ERROR keeps the layout's
        // text colours on the danger drawable; INFO also sets the title to 16sp and leaves the
        // negative button's colour as it is.
        when(category){
            AlertType.SUCCESS -> {
                (view?.findViewById<View>(ViewIds.lnyDialog) as LinearLayout).background = context?.resources?.getDrawable(R.drawable.background_rounded_white)
                (view?.findViewById<View>(ViewIds.txtTitle) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))
                (view?.findViewById<View>(ViewIds.txtContent) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))
                (view?.findViewById<View>(ViewIds.positive) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))
                (view?.findViewById<View>(ViewIds.negative) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))
                applyLayout()
            }

            AlertType.ERROR -> {
                (view?.findViewById<View>(ViewIds.lnyDialog) as LinearLayout).background = context?.resources?.getDrawable(R.drawable.background_rounded_danger)
                applyLayout()
            }

            AlertType.INFO -> {
                (view?.findViewById<View>(ViewIds.lnyDialog) as LinearLayout).background = context?.resources?.getDrawable(R.drawable.background_rounded_white)
                (view?.findViewById<View>(ViewIds.txtTitle) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))
                (view?.findViewById<View>(ViewIds.txtTitle) as AppCompatTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                (view?.findViewById<View>(ViewIds.txtContent) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))
                (view?.findViewById<View>(ViewIds.positive) as AppCompatTextView).setTextColor(getColorCompat(requireContext(), R.color.black))

                applyLayout()
            }
            // With no category, applyLayout is skipped, so labels, texts and button arrangement
            // all stay as the layout defines them.
            null -> {}
        }

        // Back presses and outside touches do not close the dialog, so only the two buttons end
        // it, each after its callback.
        dialog?.setCancelable(false)

        (view?.findViewById<View>(ViewIds.positive) as AppCompatTextView).setOnClickListener {
            onPositiveClick(it)
        }

        (view?.findViewById<View>(ViewIds.negative) as AppCompatTextView).setOnClickListener {
            onNegativeClick(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Runs before the inflated view is put into the dialog, which requestWindowFeature
        // requires.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_app, container, false)
    }

    override fun onStart() {
        super.onStart()
        // MATCH_PARENT width replaces the narrower default dialog width; the window exists and can
        // be sized by onStart.
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }

    companion object{
        /**
         * Sets no button labels and no negative callback, so the layout's labels show and a
         * negative click only dismisses.
         */
        fun openDialog(
            category: AlertType,
            type: AlertStyle,
            title: String,
            content: String?,
            fm: FragmentManager,
            callback: () -> Unit,
        ){
            AlertDialogs().apply {
                onPositiveCallback = callback
                arguments = Bundle().apply {
                    putSerializable("category", category)
                    putSerializable("type", type)
                    putString("title", title)
                    putString("content", content)
                }
            }.show(fm, "AppDialog")
        }

        /**
         * Sets only the positive label; the negative button keeps the layout's text and, with a
         * CONFIRM type, only dismisses.
         */
        fun openDialogWithPositive(
            category: AlertType,
            type: AlertStyle,
            title: String,
            content: String?,
            postive: String,
            fm: FragmentManager,
            callback: () -> Unit,
        ){
            AlertDialogs().apply {
                onPositiveCallback = callback
                arguments = Bundle().apply {
                    putSerializable("category", category)
                    putSerializable("type", type)
                    putString("title", title)
                    putString("content", content)
                    putString("positiveText", postive)
                }
            }.show(fm, "AppDialog")
        }

        /**
         * Stores CONFIRM as the type, so both buttons always show with centred text, each wired to
         * its own callback.
         */
        fun openDialogWithCancel(
            category: AlertType,
            type: AlertStyle,
            title: String,
            content: String?,
            postive: String,
            negatif: String,
            fm: FragmentManager,
            callback: () -> Unit,
            cancelCallback: () -> Unit,
        ) = AlertDialogs().apply {
            onPositiveCallback = callback
            onNegativeCallback = cancelCallback
            arguments = Bundle().apply {
                putSerializable("category", category)
                putSerializable("type", AlertStyle.CONFIRM)
                putString("title", title)
                putString("content", content)
                putString("positiveText", postive)
                putString("negativeText", negatif)
            }
        }.show(fm, "AppDialog")
    }
}

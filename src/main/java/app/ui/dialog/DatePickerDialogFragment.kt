/*
 * Shows a title-less date picker, preset to a given date, and hands the chosen date back as a
 * day-month-year string. showDatePicker stores day, month, year and the callback in plain fields
 * before show. onActivityCreated then pushes the date into the DatePicker and wires the done
 * button, which formats the pick, invokes the callback and dismisses. These fields are not kept in
 * the arguments bundle, so a recreated fragment starts from zeros with no callback set.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import net.velrolia.ewallet.R
import timber.log.Timber

class DatePickerDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.diaalog_date_picker, container, false)
    }

    private var day: Int = 0
    private var month: Int = 0
    private var year: Int = 0

    lateinit var callback: ((String) -> Unit)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // month goes to updateDate unchanged, and DatePicker months are zero-based, so callers
            // pass 0 for January. Any exception here is caught and ignored, leaving the picker on
            // its default date.
            requireView().findViewById<DatePicker>(ViewIds.datePicker)
                .updateDate(year, month, day)
        } catch (e: Exception) {
        }

        requireView().findViewById<TextView>(ViewIds.txvDone).setOnClickListener {
            onDoneClick(it)
        }

    }

    private fun onDoneClick(it: View) {
        val day = requireView().findViewById<DatePicker>(ViewIds.datePicker).dayOfMonth
        // The +1 turns the zero-based month into the calendar month. For example, day 5 with month
        // index 2 gives "05-03-" followed by the unpadded year.
        val month = requireView().findViewById<DatePicker>(ViewIds.datePicker).month + 1
        val year = requireView().findViewById<DatePicker>(ViewIds.datePicker).year
        val date =
            (if (day < 10) "0$day" else "$day") + "-" +
                    (if (month < 10) "0$month" else "$month") + "-" + year
        Timber.d(date)
        // callback is lateinit. The check skips it when it was never assigned, and then done only
        // dismisses.
        if (this::callback.isInitialized) this.callback.invoke(date)
        dismiss()
    }

    companion object {
        fun showDatePicker(
            fragmentManager: FragmentManager,
            day: Int,
            month: Int,
            year: Int,
            callback: ((String) -> Unit)
        ) {
            val f = DatePickerDialogFragment()
            f.day = day
            f.month = month
            f.year = year
            f.callback = callback
            f.show(fragmentManager, "DialogDatePickerFragment")
        }
    }
}

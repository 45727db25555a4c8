/*
 * Lets the user edit a withdrawal-history filter, read from the "sort" fragment argument, by
 * choosing a sort direction and a start and end date. Each click writes straight into sortFilter
 * and then redraws the direction buttons or the date labels from it. Apply passes sortFilter to
 * onApply and closes the sheet. Dates are kept as "yyyy-MM-dd HH:mm:ss"-shaped strings: picked
 * start dates get 00:00:00 and end dates 23:59:59, and updateDateText parses them back into "dd
 * MMMM yyyy" for display.
 */
package app.ui.dialog

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewIds
import app.ui.common.ThemedBottomSheetFragment
import app.dashboard.WithdrawalHistoryFragment.SortFilterArgs
import java.text.SimpleDateFormat
import java.util.Calendar
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.withDrawal.HistoryWithDrawalActivity.SortDirection

class WithdrawalSortDialog : ThemedBottomSheetFragment() {
    /**
     * Set by the caller; if it is left null, Apply only dismisses the sheet.
     */
    var onApply: ((SortFilterArgs) -> Unit)? = null
    /**
     * Set in onActivityCreated; every click handler and refresh method reads it, so none may run
     * earlier.
     */
    private lateinit var sortFilter: SortFilterArgs
    private var startDate: String = ""
    private var endDate: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_filter, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing "sort" argument throws NullPointerException, and a value of another type
        // throws ClassCastException.
        sortFilter = (arguments?.getSerializable("sort") ?: throw NullPointerException("null cannot be cast to non-null type net.velrolia.ewallet.ui.main.HistoryWithdrawalFragment.SortFilterWithdrawal")) as SortFilterArgs

       // Hides the sortBy and recordPage sections of dialog_filter, leaving only direction and
       // date range visible.
       requireView().findViewById<LinearLayout>(ViewIds.sortBy).visibility = View.GONE
       requireView().findViewById<LinearLayout>(ViewIds.recordPage).visibility = View.GONE

       // Both refreshes need sortFilter, so they run only after it is read above.
       updateSortButtons()
       updateDateText()

      requireView().findViewById<LinearLayout>(ViewIds.vAscending).setOnClickListener {
       onAscendingClick(it)
      }

       requireView().findViewById<LinearLayout>(ViewIds.vDescending).setOnClickListener {
       onDescendingClick(it)
      }
       requireView().findViewById<LinearLayout>(ViewIds.vStartDate).setOnClickListener {
        onStartDateClick(it)
       }

       requireView().findViewById<LinearLayout>(ViewIds.vEndDate).setOnClickListener {
        onEndDateClick(it)
       }

       requireView().findViewById<AppCompatButton>(ViewIds.btnApply).setOnClickListener {
        onApplyClick(it)
       }
     }



    private fun onEndDateClick(view: View) {
        // The picker opens on today's date, not on the end date already in sortFilter.
        val cal: Calendar = Calendar.getInstance()
        val date = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get(Calendar.MONTH)
        val year = cal.get(Calendar.YEAR)

        DatePickerDialog(
            requireContext(),
            R.style.MyDatePickerDialogTheme,
            { view, year, month, dayOfMonth ->
                onEndDateSet(
                    view,
                    year,
                    month,
                    dayOfMonth
                )
            }, year, month, date
        ).show()
    }

    private fun onApplyClick(view: View) {
        // The sheet is dismissed whether or not a callback is set.
        onApply?.invoke(sortFilter)
        dismiss()
    }

    private fun onEndDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        // This is Calendar.set(year, month, day). The month is zero-based as DatePicker supplies
        // it, so month index 2 becomes "03" in the formatted string.
        cal[year, month] = dayOfMonth
        // Digits are not pattern letters, so "23:59:59" is written literally and the end time is
        // always the last second of the day, whatever the clock reads.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd 23:59:59")
        endDate = dateFormat.format(cal.time)
        sortFilter.endDate = dateFormat.format(cal.time)
        updateDateText()
    }

    private fun onStartDateClick(view: View) {
        val cal: Calendar = Calendar.getInstance()
        val date = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get(Calendar.MONTH)
        val year = cal.get(Calendar.YEAR)

        DatePickerDialog(
            requireContext(),
            R.style.MyDatePickerDialogTheme,
            { view, year, month, dayOfMonth ->
                onStartDateSet(
                    view,
                    year,
                    month,
                    dayOfMonth
                )
            }, year, month, date
        ).show()
    }

    private fun onDescendingClick(view: View) {
        // update filter state
        sortFilter.sortHistory = SortDirection.DESC
        updateSortButtons()
    }

    private fun onAscendingClick(view: View) {
        // update filter state
        sortFilter.sortHistory = SortDirection.ASC
        updateSortButtons()
    }

   private fun updateSortButtons() {
      // If sortHistory holds neither ASC nor DESC, both buttons keep their current look.
      when (sortFilter.sortHistory) {
        SortDirection.DESC -> {
          requireView().findViewById<LinearLayout>(ViewIds.vDescending)
            .setBackgroundResource(R.drawable.background_button_filter_primary)
          requireView().findViewById<AppCompatTextView>(ViewIds.tvDescending)
            .setTextColor(resources.getColor(R.color.white))
          requireView().findViewById<LinearLayout>(ViewIds.vAscending)
            .setBackgroundResource(R.drawable.background_button_filter_white)
          requireView().findViewById<AppCompatTextView>(ViewIds.tvAscending)
            .setTextColor(resources.getColor(R.color.primary))
        }

        SortDirection.ASC -> {
          requireView().findViewById<LinearLayout>(ViewIds.vAscending)
            .setBackgroundResource(R.drawable.background_button_filter_primary)
          requireView().findViewById<AppCompatTextView>(ViewIds.tvAscending)
            .setTextColor(resources.getColor(R.color.white))
          requireView().findViewById<LinearLayout>(ViewIds.vDescending)
            .setBackgroundResource(R.drawable.background_button_filter_white)
          requireView().findViewById<AppCompatTextView>(ViewIds.tvDescending)
            .setTextColor(resources.getColor(R.color.primary))
        }

      }
    }
    private fun updateDateText() {
        // Parses the strings written by onStartDateSet and onEndDateSet, or those passed in, all
        // of which must match this pattern. parse throws ParseException otherwise.
        val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val uiFormat = SimpleDateFormat("dd MMMM yyyy") // tampilkan di UI

        // it.time is epoch milliseconds, which DateFormat.format also accepts as a Number.
        val startDate = serverFormat.parse(sortFilter.startDate)?.let { uiFormat.format(it.time) }
        val endDate = serverFormat.parse(sortFilter.endDate)?.let { uiFormat.format(it.time) }

        requireView().findViewById<AppCompatTextView>(ViewIds.tvDateStart).text = startDate
        requireView().findViewById<AppCompatTextView>(ViewIds.tvEndDate).text = endDate
    }


    private fun onStartDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        val cal = Calendar.getInstance()
        cal[year, month] = dayOfMonth

        // Start dates get midnight, so with the 23:59:59 end time the range covers both chosen
        // days in full.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd 00:00:00")
        startDate = dateFormat.format(cal.time)
        // Only sortFilter is handed to onApply, so this is the value that takes effect.
        sortFilter.startDate = dateFormat.format(cal.time)
        updateDateText()
    }





}

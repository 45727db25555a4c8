/*
 * Shows a bottom sheet where the user edits a history filter read from the fragment arguments
 * under the key "sort": sort field, sort direction, page limit of 10, 20 or 50, and a start and
 * end date. Every click handler writes one field of sortFilter and then repaints only its own
 * button group, so the highlighted buttons always mirror the filter. The date handlers open a
 * DatePickerDialog, store the picked day as a "yyyy-MM-dd HH:mm:ss" string and refresh the date
 * labels. onActivityCreated must assign sortFilter before any repaint runs, because each repaint
 * reads it.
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
import app.dashboard.HistoryFragment
import app.ui.common.ThemedBottomSheetFragment
import app.util.ViewIds
import java.text.SimpleDateFormat
import java.util.Calendar
import net.velrolia.ewallet.R

/**
 * Bottom sheet that edits a HistoryFragment.HistoryFilter in place: sort field, direction, page limit
 * and date range. It hands the filter to onApplyListener when Apply is pressed.
 */
class SortFilterDialog : ThemedBottomSheetFragment() {
    /**
     * Set in onActivityCreated from the arguments, and edited in place by every handler, so
     * accessing it before that call throws UninitializedPropertyAccessException.
     */
    lateinit var sortFilter: HistoryFragment.HistoryFilter
    /**
     * Called once with the edited filter when Apply is pressed; while it is null, Apply only
     * closes the sheet.
     */
    var onApplyListener: ((HistoryFragment.HistoryFilter) -> Unit)? = null
    /**
     * Holds the last start value written by onStartDateSet, mirroring sortFilter.startDate;
     * endDate does the same for onEndDateSet.
     */
    var startDate: String = ""
    var endDate: String = ""

    /**
     * Each sort-field handler sets sortBy and repaints the four sort buttons; the view argument is
     * not read.
     */
    fun onDateSortClick(view: View) {
        sortFilter.sortHistory.sortBy = HistoryFragment.SortBy.DATE
        updateSortByHighlight()
    }

    /**
     * Opens a date picker whose result goes to onStartDateSet; onEndDateClick is the same but
     * routes to onEndDateSet.
     */
    fun onStartDateClick(view: View) {
        val cal = Calendar.getInstance()

        val day = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get((Calendar.MONTH))
        val year = cal.get(Calendar.YEAR)

        // Inside the lambda, year, month and dayOfMonth are the picked values and shadow the
        // locals above; month is zero-based, as Calendar expects.
        val listener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            onStartDateSet(view, year, month, dayOfMonth)
        }
        // The picker always starts on today's date, not on the filter's current start date.
        val picker = DatePickerDialog(requireContext(), R.style.MyDatePickerDialogTheme, listener, year, month, day)
        picker.show()
    }

    fun onEndDateClick(view: View) {
        val cal = Calendar.getInstance()

        val day = cal.get(Calendar.DAY_OF_MONTH)
        val month = cal.get((Calendar.MONTH))
        val year = cal.get(Calendar.YEAR)

        val listener = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            onEndDateSet(view, year, month, dayOfMonth)
        }
        val picker = DatePickerDialog(requireContext(), R.style.MyDatePickerDialogTheme, listener, year, month, day)
        picker.show()
    }

    /**
     * The listener receives the filter object this sheet has been mutating; dismiss runs after it
     * returns.
     */
    fun onApplyClick(view: View) {
        onApplyListener?.invoke(sortFilter)
        dismiss()
    }

    fun onTypeSortClick(view: View) {
        sortFilter.sortHistory.sortBy = HistoryFragment.SortBy.TRANSACTION_TYPE
        updateSortByHighlight()
    }

    fun onPaymentSortClick(view: View) {
        sortFilter.sortHistory.sortBy = HistoryFragment.SortBy.PAYMENT_METHOD
        updateSortByHighlight()
    }

    fun onStatusSortClick(view: View) {
        sortFilter.sortHistory.sortBy = HistoryFragment.SortBy.STATUS
        updateSortByHighlight()
    }

    /**
     * Sets the direction and repaints only the ascending and descending buttons.
     */
    fun onAscendingClick(view: View) {
        sortFilter.sortHistory.sortDirection = HistoryFragment.SortDirection.ASC
        updateOrderHighlight()
    }

    fun onDescendingClick(view: View) {
        sortFilter.sortHistory.sortDirection = HistoryFragment.SortDirection.DESC
        updateOrderHighlight()
    }

    /**
     * The three limit handlers write 10, 20 or 50; these are exactly the values
     * updateLimitHighlight has branches for.
     */
    fun onLimit10Click(view: View) {
        sortFilter.sortHistory.limit = 10
        updateLimitHighlight()
    }

    fun onLimit20Click(view: View) {
        sortFilter.sortHistory.limit = 20
        updateLimitHighlight()
    }

    fun onLimit50Click(view: View) {
        sortFilter.sortHistory.limit = 50
        updateLimitHighlight()
    }

    /**
     * Stores the picked day as an end bound on sortFilter, then refreshes both labels from the
     * filter.
     */
    fun onEndDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val cal = Calendar.getInstance()
        // set changes only year, month and day and leaves the current time of day in cal, but the
        // format below never prints those time fields; month 0 prints as 01 through MM.
        cal.set(year, month, day)

        // As in onStartDateSet, the time part is literal text, so every end value reads as the
        // picked day followed by 23:59:59, covering the whole last day.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd 23:59:59")
        endDate = dateFormat.format(cal.time)
        sortFilter.endDate = endDate
        updateDateLabels()
    }

    fun onStartDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        val cal = Calendar.getInstance()
        cal.set(year, month, day)

        // The time part of this pattern contains no pattern letters, so it is copied as literal
        // text: every start value reads as the picked day followed by 00:00:00. updateDateLabels
        // parses it back with HH:mm:ss, so it must keep that shape.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd 00:00:00")
        startDate = dateFormat.format(cal.time)
        sortFilter.startDate = startDate
        updateDateLabels()
    }

    /**
     * Runs after onCreateView has inflated the layout, so requireView and the findViewById lookups
     * below can succeed.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast is not nullable, so missing arguments or a value of another type under "sort"
        // throw here.
        sortFilter = arguments?.getSerializable("sort") as HistoryFragment.HistoryFilter

        // The sortBy and rangedBy sections of the layout are hidden every time the sheet is
        // created.
        requireView().findViewById<LinearLayout>(ViewIds.sortBy).visibility = View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.rangedBy).visibility = View.GONE

        // Paints all groups from the incoming filter before any listener is attached, so the first
        // frame already shows its current settings.
        updateSortByHighlight()
        updateOrderHighlight()
        updateLimitHighlight()
        updateDateLabels()

        // Each row forwards to its handler; the rows and their text views are looked up by ids
        // from ViewIds.
        requireView().findViewById<LinearLayout>(ViewIds.vDate).setOnClickListener { v -> onDateSortClick(v) }
        requireView().findViewById<LinearLayout>(ViewIds.vType).setOnClickListener { v -> onTypeSortClick(v) }
        requireView().findViewById<LinearLayout>(ViewIds.vPayment).setOnClickListener{ v -> onPaymentSortClick(v) }
        requireView().findViewById<LinearLayout>(ViewIds.vStatus).setOnClickListener { v -> onStatusSortClick(v) }

        requireView().findViewById<LinearLayout>(ViewIds.vAscending).setOnClickListener { v -> onAscendingClick(v) }
        requireView().findViewById<LinearLayout>(ViewIds.vDescending).setOnClickListener { v -> onDescendingClick(v) }

        requireView().findViewById<LinearLayout>(ViewIds.v10).setOnClickListener { v -> onLimit10Click(v) }
        requireView().findViewById<LinearLayout>(ViewIds.v20).setOnClickListener { v -> onLimit20Click(v) }
        requireView().findViewById<LinearLayout>(ViewIds.v50).setOnClickListener { v -> onLimit50Click(v) }

        requireView().findViewById<LinearLayout>(ViewIds.vStartDate).setOnClickListener { v -> onStartDateClick(v) }
        requireView().findViewById<LinearLayout>(ViewIds.vEndDate).setOnClickListener { v -> onEndDateClick(v) }

        // Apply is the only control that reports the filter back and closes the sheet.
        requireView().findViewById<AppCompatButton>(ViewIds.btnApply).setOnClickListener { v -> onApplyClick(v) }

    }

    /**
     * Only inflates the layout; all binding happens in onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context

        return inflater.inflate(R.layout.dialog_filter, container, false)
    }

    /**
     * Reads both bounds from sortFilter, not from the startDate and endDate fields, so it also
     * shows dates that came in through the arguments.
     */
    fun updateDateLabels() {
        val dateStartFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateDisplayFormat = SimpleDateFormat("dd MMMM yyyy")

        // parse expects the full date-and-time shape, so both strings must look like "yyyy-MM-dd
        // HH:mm:ss"; a string that does not match makes parse throw ParseException.
        val startTime = dateStartFormat.parse(sortFilter.startDate).time
        val endTime = dateStartFormat.parse(sortFilter.endDate).time

        // format receives epoch milliseconds here; SimpleDateFormat accepts a Number and treats it
        // as a date, printing the day, the full month name in the default locale, and the year.
        val startDateFormatted = dateDisplayFormat.format(startTime)
        val endDateFormatted = dateDisplayFormat.format(endTime)
        requireView().findViewById<AppCompatTextView>(ViewIds.tvDateStart).text = startDateFormatted
        requireView().findViewById<AppCompatTextView>(ViewIds.tvEndDate).text = endDateFormatted
    }

    /**
     * Marks the chosen limit with the primary background and the other two with white; a limit
     * other than 10, 20 or 50 matches no branch and leaves the backgrounds unchanged.
     */
    fun updateLimitHighlight() {
        when (sortFilter.sortHistory.limit) {
            10 -> {
                requireView().findViewById<LinearLayout>(ViewIds.v10).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<LinearLayout>(ViewIds.v20).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<LinearLayout>(ViewIds.v50).setBackgroundResource(R.drawable.background_button_filter_white)
            }
            20 -> {
                requireView().findViewById<LinearLayout>(ViewIds.v20).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<LinearLayout>(ViewIds.v10).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<LinearLayout>(ViewIds.v50).setBackgroundResource(R.drawable.background_button_filter_white)
            }
            50 -> {
                requireView().findViewById<LinearLayout>(ViewIds.v50).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<LinearLayout>(ViewIds.v20).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<LinearLayout>(ViewIds.v10).setBackgroundResource(R.drawable.background_button_filter_white)
            }
        }
    }

    /**
     * Swaps both background and text color, so the selected option shows primary background with
     * white text and the other shows white background with primary text.
     */
    fun updateOrderHighlight() {
        when (sortFilter.sortHistory.sortDirection) {
            HistoryFragment.SortDirection.ASC -> {
                requireView().findViewById<LinearLayout>(ViewIds.vAscending).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvAscending).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<LinearLayout>(ViewIds.vDescending).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDescending).setTextColor(resources.getColor(R.color.primary))
            }
            HistoryFragment.SortDirection.DESC -> {
                requireView().findViewById<LinearLayout>(ViewIds.vDescending).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDescending).setTextColor(resources.getColor(R.color.white))
                requireView().findViewById<LinearLayout>(ViewIds.vAscending).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvAscending).setTextColor(resources.getColor(R.color.primary))
            }
        }
    }

    /**
     * Same scheme for the four sort fields: the selected row gets the primary background and white
     * text, and the remaining three are reset to white and primary.
     */
    fun updateSortByHighlight() {
        when (sortFilter.sortHistory.sortBy) {
            HistoryFragment.SortBy.DATE -> {
                requireView().findViewById<LinearLayout>(ViewIds.vDate).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).setTextColor(resources.getColor(R.color.white))

                requireView().findViewById<LinearLayout>(ViewIds.vType).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvType).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vPayment).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvPayment).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vStatus).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).setTextColor(resources.getColor(R.color.primary))
            }
            HistoryFragment.SortBy.TRANSACTION_TYPE -> {
                requireView().findViewById<LinearLayout>(ViewIds.vType).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvType).setTextColor(resources.getColor(R.color.white))

                requireView().findViewById<LinearLayout>(ViewIds.vDate).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vPayment).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvPayment).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vStatus).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).setTextColor(resources.getColor(R.color.primary))
            }
            HistoryFragment.SortBy.PAYMENT_METHOD -> {
                requireView().findViewById<LinearLayout>(ViewIds.vPayment).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvPayment).setTextColor(resources.getColor(R.color.white))

                requireView().findViewById<LinearLayout>(ViewIds.vType).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvType).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vDate).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vStatus).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).setTextColor(resources.getColor(R.color.primary))
            }
            HistoryFragment.SortBy.STATUS -> {
                requireView().findViewById<LinearLayout>(ViewIds.vStatus).setBackgroundResource(R.drawable.background_button_filter_primary)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvStatus).setTextColor(resources.getColor(R.color.white))

                requireView().findViewById<LinearLayout>(ViewIds.vPayment).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvPayment).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vType).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvType).setTextColor(resources.getColor(R.color.primary))
                requireView().findViewById<LinearLayout>(ViewIds.vDate).setBackgroundResource(R.drawable.background_button_filter_white)
                requireView().findViewById<AppCompatTextView>(ViewIds.tvDate).setTextColor(resources.getColor(R.color.primary))
            }
        }
    }
}

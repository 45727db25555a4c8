/*
 * Lets the user pick one of twelve calendar months, starting with the current one, from a
 * full-screen list and passes the chosen label to a callback. onActivityCreated builds the adapter
 * over the months list, then refills that same list in place, so the adapter shows the new
 * entries. Tapping a row sends its formatted label up through the adapter to the dialog, which
 * forwards it and dismisses. callback has no default and is read only on a tap, so it must be
 * assigned before a row is chosen.
 */
package n.c.a.x.ppob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import java.text.SimpleDateFormat
import java.util.Calendar

class MonthPickerDialog : DialogFragment() {

    val months = arrayListOf<Bulan>()
    lateinit var calenderAdapter: MonthAdapter
    lateinit var callback: (String) -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog uses a list layout whose toolbar, progress bar and shadow are adjusted once
        // the activity is created.
        return inflater.inflate(R.layout.fragment_postal_code, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Toolbar>(ViewIds.vToolbar).title = getString(R.string.lbl_choose_month)
        view!!.findViewById<Toolbar>(ViewIds.vToolbar).setOnClickListener { dismiss() }

        // The months are computed locally, so the progress indicator is hidden at once and the
        // toolbar shadow is shown.
        view!!.findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(ViewIds.lytShadowToolbar).visibility = View.VISIBLE

        view!!.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(requireContext())
        calenderAdapter = MonthAdapter(months, { s: String -> callback(s);dismiss() })
        view!!.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = calenderAdapter

        // Clearing first removes entries from an earlier run, so a repeated call does not append a
        // second set of months.
        with (calenderAdapter) {
            val size = months.size
            months.clear()
            notifyItemRangeRemoved(0, size)

            // the current month followed by the next eleven
            var i = 0
            do {
                // Each pass takes a fresh Calendar at the current time and adds i months, so
                // offsets do not pile up. The label is the full month name and four-digit year in
                // the default locale.
                val month = SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().also { it.add(Calendar.MONTH, i) }.time)
                months.add(Bulan(month))
                notifyItemRangeInserted(0, months.size)
            } while (i++ < 11)
        }
    }

    class MonthAdapter(private val items: List<Bulan>, private val callback: (String) -> Unit): androidx.recyclerview.widget.RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

        class MonthViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val dateText = itemView.findViewById<TextView>(R.id.vPostal)
            val itemLayout = itemView.findViewById<LinearLayout>(R.id.vItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
            return MonthViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false))
        }

        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
            val item = items[position]
            holder.dateText.text = item.waktu
            holder.itemLayout.setOnClickListener { callback(item.waktu) }
        }

    }

    /**
     * waktu is both the row text and the value handed to the callback.
     */
    data class Bulan(val waktu: String)

}

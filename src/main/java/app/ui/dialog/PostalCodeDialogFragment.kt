/*
 * Shows a full-screen picker that lists strings in a RecyclerView and reports the tapped one
 * through onItemSelected. Callers set items, title and onItemSelected before the view is created,
 * because onActivityCreated reads them once. From them it titles the toolbar and builds a
 * PostalAdapter. The adapter shows each OneItem's nama as a row and passes that string back on a
 * tap. Picking an item does not dismiss the dialog here; only a toolbar tap does.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class PostalCodeDialogFragment : DialogFragment() {

    var onItemSelected: ((String) -> Unit)? = null
    /**
     * The adapter keeps a reference to this same list, not a copy.
     */
    var items: ArrayList<OneItem> = arrayListOf()
    /**
     * Used as the toolbar title when the caller does not set one.
     */
    var title: String = "Choose"
    private lateinit var oneItemAdapter: PostalAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(ViewIds.vToolbar).title = title
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(ViewIds.lytShadowToolbar).visibility = View.VISIBLE

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        // The lambda reads onItemSelected at tap time, so a callback assigned after this line
        // still takes effect.
        oneItemAdapter = PostalAdapter(items) { onItemSelected?.invoke(it) }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = oneItemAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate, before the dialog is built, so the DialogTransition style takes
        // effect.
        setStyle(STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_postal_code, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Both dimensions are MATCH_PARENT, so the dialog fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    data class OneItem(var nama: String)

    class PostalAdapter(
        private val item: ArrayList<OneItem>,
        private val callback: (name: String) -> Unit,
    ) : RecyclerView.Adapter<PostalAdapter.PostalViewHolder>() {

        override fun getItemCount(): Int {
            return item.size
        }

        override fun onBindViewHolder(holder: PostalViewHolder, position: Int) {
            val oneItem = item[position]
            holder.postalView.text = oneItem.nama
            // The listener is reset on every bind, so a recycled holder always reports the item it
            // currently shows.
            holder.itemLayout.setOnClickListener {
                callback.invoke(oneItem.nama)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostalViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false)
            return PostalViewHolder(view)
        }

        class PostalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val postalView: TextView = itemView.findViewById(R.id.vPostal)
            val itemLayout: LinearLayout = itemView.findViewById(R.id.vItem)
        }
    }
}

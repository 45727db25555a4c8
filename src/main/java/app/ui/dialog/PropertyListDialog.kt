/*
 * Shows a full-screen, searchable list of products that PpobViewModel returns for the
 * "RESIDENTIAL" code. onActivityCreated builds the adapter over allItems and then observes the
 * view model. Each emission goes to onPropertiesLoaded, which switches visibility through
 * showState and, on success, refills allItems and filteredItems in place so the adapter sees the
 * new rows. Text changes in the search box go to SearchTextWatcher, which gets this dialog and the
 * adapter.
 */
package app.ui.dialog

import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.ResDetailProductPpob
import app.model.response.ResListProductPpob
import app.util.toEditable
import n.c.a.x.ppob.PpobViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class PropertyListDialog : DialogFragment() {
    lateinit var viewModel: PpobViewModel

    /**
     * The adapter holds this same list, so it must be changed in place and never replaced, or
     * notifyDataSetChanged would not show the new rows.
     */
    val allItems = ArrayList<ResDetailProductPpob>()
    val filteredItems = ArrayList<ResDetailProductPpob>()
    /**
     * Read once in onActivityCreated, so a caller must set it before the view is built; when it is
     * non-empty it becomes the hint, so "abc" gives "Search abc".
     */
    var searchQuery: String = ""
    var onSelected: ((ResDetailProductPpob?) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_list_property, container, false)
    }

    /**
     * The window size is set here, after the dialog is shown, so the full-width and full-height
     * layout takes effect.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)

        requireView().findViewById<Toolbar>(ViewIds.vToolbar).title = "Pilih Properti"
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener(this::onCloseClick)

        // The progress bar starts hidden and shows only once a LOADING emission arrives.
        requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE

        requireView().findViewById<LinearLayout>(ViewIds.lytSearch).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE

        if (searchQuery.isNotEmpty()) {
            requireView().findViewById<AppCompatEditText>(ViewIds.vSearch).hint = "Search $searchQuery".toEditable()
        }

        val adapter = PropertyAdapter(allItems, ProductSelectCallback(this))
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())

        // Observed with the fragment as lifecycle owner, so emissions stop once it is destroyed;
        // each emission refreshes the screen through onPropertiesLoaded.
        viewModel.getProductDetail("RESIDENTIAL").observe(this) { onPropertiesLoaded(adapter, it) }

        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener(this::onClearSearchClick)
        requireView().findViewById<AppCompatEditText>(ViewIds.vSearch).addTextChangedListener(SearchTextWatcher(
            this,
            adapter
        ))
    }

    // View listeners

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Setting the text to null clears the field, and the attached text watcher sees that change
     * too.
     */
    private fun onClearSearchClick(view: View) {
        requireView().findViewById<AppCompatEditText>(ViewIds.vSearch).text = null
    }

    // View model

    private fun onPropertiesLoaded(adapter: PropertyAdapter, response: ApiResponse2<*>?) {
        // A null response gives a null status and falls into the empty else branch, which leaves
        // the views as they are.
        when(response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")

                // Both lists are cleared and refilled in place; the adapter's list is allItems, so
                // notifyDataSetChanged then redraws every row.
                allItems.clear()
                filteredItems.clear()
                val data = response?.data as ResListProductPpob?
                if (data != null) {
                    allItems.addAll(data.detailProduk)
                    filteredItems.addAll(data.detailProduk)
                    adapter.notifyDataSetChanged()
                }
            }

            ApiResponse2.Status2.ERROR -> {
                showState("error")
                requireView().findViewById<AppCompatTextView>(ViewIds.vError).text = response?.message
            }

            ApiResponse2.Status2.LOADING -> {
                showState("loading")
            }

            else -> {

            }
        }
    }

    // State

    fun showState(status: String) {
        // Takes "loading", "success" or "error", and any other string changes nothing; only the
        // error case touches vError.
        when (status) {
            "loading" -> {
                requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            }
            "success" -> {
                requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
            }
            "error" -> {
                requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(ViewIds.vError).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Renders the given list as rows in the row_postal_code layout and reads that list live, so
     * callers change it in place and then notify.
     */
    class PropertyAdapter(
        private val items: ArrayList<ResDetailProductPpob>,
        private val onItemClick: (ResDetailProductPpob) -> Unit
    ) : RecyclerView.Adapter<PropertyAdapter.PropertyViewHolder>() {

        override fun onBindViewHolder(holderProperty: PropertyViewHolder, position: Int) {
            val property = items[position]
            holderProperty.logoImage.visibility = View.GONE
            holderProperty.titleText.text = property.namaproduk
            // The listener is set on every bind because a recycled holder would otherwise report
            // the item it showed before.
            holderProperty.itemLayout.setOnClickListener {
                onItemClick(property)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PropertyViewHolder {
            return PropertyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Looks up the three child views once per holder, so binding does not search the row
         * again.
         */
        class PropertyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleText: TextView = itemView.findViewById(R.id.vPostal)
            val itemLayout: LinearLayout = itemView.findViewById(R.id.vItem)
            val logoImage: ImageView = itemView.findViewById(R.id.vLogo)
        }
    }
}

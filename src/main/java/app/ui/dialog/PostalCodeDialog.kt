/*
 * Full-screen dialog that lists the detail products for product code "PBB" loaded through
 * PpobViewModel, offers a search box, and returns the tapped entry through onCitySelected.
 * onActivityCreated builds one PostalAdapter over items, observes getProductDetail, and attaches a
 * ProductSearchWatcher holding this dialog and that adapter. handleStatus refills items and
 * filteredItems on success and toggles the progress, list and error views through showState.
 * Callers must set onCitySelected before a row is tapped, and may set initialQuery beforehand to
 * change the search hint.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders.of
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.response.ResDetailProductPpob
import app.model.response.ResListProductPpob
import app.net.model.ApiResponse2
import n.c.a.x.ppob.PpobViewModel
import app.util.ViewIds
import app.util.toEditable
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class PostalCodeDialog : DialogFragment() {
    /**
     * The adapter keeps this same ArrayList instance, so clearing and refilling it and then
     * calling notifyDataSetChanged updates the list in place; assigning a new list here would
     * leave the adapter showing the old one.
     */
    var items = arrayListOf<ResDetailProductPpob>()
    /**
     * Refilled with the same products as items on every successful load.
     */
    var filteredItems = arrayListOf<ResDetailProductPpob>()
    lateinit var _vm: PpobViewModel
    /**
     * Read only in onActivityCreated; when non-empty the search hint becomes "Search " plus this
     * value, so "Jakarta" gives "Search Jakarta", and when empty the layout's hint stays.
     */
    var initialQuery = ""
    /**
     * Must be assigned before a row is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onCitySelected: (ResDetailProductPpob) -> Unit

    class PostalAdapter(private val items: ArrayList<ResDetailProductPpob>,
                        private val callback: (ResDetailProductPpob) -> Unit
    ) : RecyclerView.Adapter<PostalAdapter.PostalViewHolder>() {

        override fun onBindViewHolder(holder: PostalViewHolder, position: Int) {
            val item = items[position]
            // The logo is hidden on every bind, so rows in this list show text only.
            holder.logoView.visibility = View.GONE
            holder.postalText.text = item.namaproduk

            holder.itemLayout.setOnClickListener {
                callback(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostalViewHolder {
            return PostalViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false))
        }

        override fun getItemCount() = items.size

        class PostalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val postalText: TextView = itemView.findViewById(R.id.vPostal)
            val logoView: ImageView = itemView.findViewById(R.id.vLogo)
            val itemLayout: LinearLayout = itemView.findViewById(R.id.vItem)
        }

    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Window features must be requested before the dialog's content is set, so this runs
        // before the layout is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_postal_code, container, false)
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created for the transition style to apply.
        setStyle(STYLE_NORMAL, R.style.DialogTransition)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        _vm = of(this).get(PpobViewModel::class.java)

        view!!.findViewById<Toolbar>(ViewIds.vToolbar).title = "Choose City/Districts"
        view!!.findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {onBackClicked(it)}

        // The spinner starts hidden and is shown only when a LOADING status arrives.
        view!!.findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE

        view!!.findViewById<LinearLayout>(ViewIds.lytSearch).visibility = View.VISIBLE
        view!!.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE

        if (initialQuery.isNotEmpty())
            view!!.findViewById<AppCompatEditText>(ViewIds.vSearch).hint = "Search $initialQuery".toEditable()

        // Row taps first report the product through onCitySelected and then close the dialog.
        val adapter = PostalAdapter(items) {
            onCitySelected(it)
            dismiss()
        }

        view!!.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        view!!.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())

        // Observed with this fragment as lifecycle owner, so each emission reaches handleStatus
        // only while the fragment is active.
        _vm.getProductDetail(kodeProduk = "PBB").observe(this, Observer {
            handleStatus(adapter, it)
        })

        view!!.findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener {onClearSearch(it)}

        // The watcher gets the adapter whose backing list is items, so it works on the same data
        // the list shows.
        view!!.findViewById<AppCompatEditText>(ViewIds.vSearch).addTextChangedListener(ProductSearchWatcher(this, adapter))
    }

    private fun onClearSearch(it: View) {
        // Clearing the field fires the registered TextWatcher callbacks just like a typed edit.
        view!!.findViewById<AppCompatEditText>(ViewIds.vSearch).setText(null)
    }

    /**
     * A null response or any unlisted status goes to the else branch and changes nothing.
     */
    private fun handleStatus(recyclerAdapter: PostalAdapter, response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> showState("loading")
            ApiResponse2.Status2.SUCCESS -> {
                showState("success")

                // Both lists are cleared first so a repeated SUCCESS emission replaces the
                // products rather than appending duplicates.
                items.clear()
                filteredItems.clear()

                (response.data as ResListProductPpob?)?.let { result ->
                    items.addAll(result.detailProduk)
                    filteredItems.addAll(result.detailProduk)

                    recyclerAdapter.notifyDataSetChanged()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                showState("error")

                // The error text view itself is made visible by showState("error") just above.
                view!!.findViewById<AppCompatTextView>(ViewIds.vError).text = response.message
            }
            else -> {}
        }
    }

    private fun onBackClicked(it: View) {
        dismiss()
    }

    /**
     * Takes one of the three literal strings "success", "error" or "loading"; any other string
     * matches no branch and leaves the views as they are.
     */
    fun showState(status: String) {
        when(status) {
            "success" -> {
                view!!.findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
                view!!.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
            }
            "error" -> {
                view!!.findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
                view!!.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE

                view!!.findViewById<AppCompatTextView>(ViewIds.vError).visibility = View.VISIBLE
            }
            "loading" -> {
                // Loading hides the list but leaves the error text as it was.
                view!!.findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.GONE
            }
        }
    }
}

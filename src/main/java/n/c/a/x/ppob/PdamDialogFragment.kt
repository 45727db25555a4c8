/*
 * Shows a full-screen, searchable list of PDAM products fetched through PpobViewModel and returns
 * the tapped product to the host through onProductSelected. It keeps two lists: products is the
 * exact list the adapter reads, and allProducts holds the loaded items that a search filters.
 * PdamSearchWatcher rebuilds products from allProducts on each search edit and notifies the
 * adapter, while the LiveData observer fills both lists when the request succeeds. showState
 * switches between the progress view, the list and the error text.
 */
package n.c.a.x.ppob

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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.model.response.ResDetailProductPpob
import app.model.response.ResListProductPpob
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class PdamDialogFragment : DialogFragment() {
    /**
     * Shared by reference with PdamAdapter and PdamSearchWatcher, so it is mutated in place with
     * clear and addAll rather than reassigned.
     */
    var products = ArrayList<ResDetailProductPpob>()
    /**
     * Holds the unfiltered items that PdamSearchWatcher matches the search text against.
     */
    var allProducts = ArrayList<ResDetailProductPpob>()
    /**
     * Must be assigned by the host before a row is tapped; otherwise
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var onProductSelected: ((product: ResDetailProductPpob) -> Unit)
    lateinit var viewModel: PpobViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //removing title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_postal_code, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model and its request last only as long as the
        // dialog.
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).title =
            getString(R.string.lbl_choose_pdam)
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            this.dismiss()
        }
        requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        // This list is searchable, so the search row is shown, while the clear button stays hidden
        // until there is input.
        requireView().findViewById<LinearLayout>(ViewIds.lytSearch).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        val adapter = PdamAdapter(products) { product ->
            onProductSelected(product)
            dismiss()
        }
        // Copies whatever products holds at this point, so a search has a source before the
        // request returns.
        allProducts.addAll(products)
        adapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())

        // With the fragment as the owner, updates arrive only while it is at least started, and
        // observation stops when it is destroyed.
        viewModel.getProductDetail("PDAM").observe(this) {
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    showState("success")
                    // The adapter's list is cleared before it is refilled, so repeated successful
                    // results do not stack in the visible list.
                    products.clear()
                    // The payload is cast to the nullable list type; when it is null the list
                    // stays empty, but the success state is still shown.
                    val data = it?.data as ResListProductPpob?
                    if (data != null) {
                        products.addAll(data.detailProduk)
                        allProducts.addAll(data.detailProduk)
                        adapter.notifyDataSetChanged()
                    }
                }
                ApiResponse2.Status2.LOADING -> {
                    showState("loading")
                }
                ApiResponse2.Status2.ERROR -> {
                    showState("error")
                    // The server message replaces the error text, which showState has already made
                    // visible.
                    requireView().findViewById<AppCompatTextView>(ViewIds.vError).text =
                        it?.message
                }
                else -> {}
            }
        }

        // Clearing the search box fires PdamSearchWatcher, which restores the full list and hides
        // this button again.
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(ViewIds.vSearch)
                .setText(null)
        }

        requireView().findViewById<AppCompatEditText>(ViewIds.vSearch).addTextChangedListener(
            PdamSearchWatcher(this,adapter))

    }

    /**
     * Takes one of three fixed strings; any other value changes nothing.
     */
    fun showState(status: String) {
        when (status) {
            "loading" -> {
                requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility =
                    View.GONE
            }

            "error" -> {
                requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility =
                    View.GONE
                requireView().findViewById<AppCompatTextView>(ViewIds.vError).visibility =
                    View.VISIBLE
            }

            "success" -> {
                requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
                    .visibility = View.VISIBLE

            }
        }
    }

    class PdamAdapter(
        val products: ArrayList<ResDetailProductPpob>,
        val onItemSelected: ((product: ResDetailProductPpob) -> Unit)
    ) : RecyclerView.Adapter<PdamAdapter.PdamViewHolder>() {

        override fun getItemCount(): Int {
            return products.size
        }

        override fun onBindViewHolder(holder: PdamViewHolder, position: Int) {
            val item = products[position]
            holder.nameText.text = item.namaproduk
            holder.logoView.visibility = View.GONE
            // The listener captures the bound item, so a tap reports the product shown in that
            // row, even after filtering.
            holder.itemLayout.setOnClickListener { onItemSelected(item) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdamViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false)
            return PdamViewHolder(itemView)
        }

        class PdamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameText = itemView.findViewById<TextView>(R.id.vPostal)
            val itemLayout = itemView.findViewById<LinearLayout>(R.id.vItem)
            val logoView = itemView.findViewById<ImageView>(R.id.vLogo)
        }
    }
}

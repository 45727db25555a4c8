/*
 * Full-screen dialog that lists the saved favorites for one PPOB type and lets the user pick or
 * delete one. show() creates the instance and sets callback and ppobType before showing it.
 * onActivityCreated then calls setupViews, which takes the activity-scoped view model, wires the
 * toolbar and list, and observes the favorites for that type. bindFavorites installs a
 * FavoriteAdapter on each successful response. Tapping a row hands the favorite to callback and
 * dismisses, while the delete button opens a confirmation dialog whose action is a
 * FavoriteRequestAction.
 */
package n.c.a.x.ppob

import timber.log.Timber
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.ui.dialog.ConfirmDialog2
import app.util.ViewIds
import app.util.toCamelCase
import app.util.getCableLogo
import app.util.getPulsaProviderIcon
import com.google.firebase.analytics.FirebaseAnalytics
import net.velrolia.ewallet.R

class FavoriteListDialog : DialogFragment() {

    /**
     * Obtained from the host activity's provider, so it is the same instance the activity and its
     * other fragments get.
     */
    lateinit var viewModel: PpobViewModel
    lateinit var firebaseAnalytics: FirebaseAnalytics

    var ppobType: String = ""
    /**
     * Must be assigned before a row is tapped. show() sets it, and it lives only on this instance,
     * not in the fragment arguments.
     */
    lateinit var callback: (FavoritePpob) -> Unit
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_view_all_favorite, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply dialog animation
        setStyle(STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity())
        setupViews()
    }

    override fun onStart() {
        super.onStart()
        // Set to full screen
        val dialog = dialog
        // The dialog window exists by onStart, so stretching it to match the parent here applies
        // to the shown dialog.
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }
    }

    /**
     * Needs the fragment's view, so it must run after onCreateView; onActivityCreated calls it.
     * The favorites are observed with this fragment as lifecycle owner.
     */
    fun setupViews() {
        viewModel = ViewModelProviders.of(requireActivity()).get(PpobViewModel::class.java)
        // Setup toolbar
        view!!.findViewById<androidx.appcompat.widget.Toolbar>(ViewIds.vToolbar).apply {
            setNavigationOnClickListener {
                dismissDialog(it)
            }
        }

        // Configure RecyclerView
        view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.recyclerView).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
                requireContext(),
                androidx.recyclerview.widget.LinearLayoutManager.VERTICAL,
                false
            )
        }

        // Observe favorite PPOB data
        viewModel.getFavoritePpobs(ppobType).observe(this) { response ->
            bindFavorites(response)
        }
    }

    /**
     * A null response, a null status, any status other than SUCCESS, or null data leaves the
     * current list as it is; each success replaces the whole adapter.
     */
    private fun bindFavorites(response: ApiResponse2<List<FavoritePpob>>?) {
        response?.status?.let { status ->
            if (status == ApiResponse2.Status2.SUCCESS) {
                response.data?.let { data ->
                    view!!.findViewById<androidx.recyclerview.widget.RecyclerView>(ViewIds.recyclerView).adapter =
                        FavoriteAdapter(data, { type ->
                            // Handle delete click: ask for confirmation
                            ConfirmDialog2.showDialog(
                                "DELETE FAVORITE",
                                "Are you sure want to delete this favorite?",
                                "DELETE",
                                "CANCEL",
                                childFragmentManager,
                                FavoriteRequestAction(this, type)
                            )
                        }, {
                            // Handle item click
                            callback(it)
                            dismiss() // Dismiss after selection
                        })
                }
            }
        }
    }

    private fun dismissDialog(it: View) {
        dismiss()
    }

    /**
     * Adapter over a fixed list that it never changes, so showing a new list means building a new
     * adapter.
     */
    class FavoriteAdapter(
        private val items: List<FavoritePpob>,
        private val onItemClick: (FavoritePpob) -> Unit,
        private val onDeleteClick: (FavoritePpob) -> Unit
    ) : androidx.recyclerview.widget.RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.row_manage_favorite, parent, false)
            return FavoriteViewHolder(view)
        }

        /**
         * Maps productType to an icon and a label. For example, "PULSA" uses the provider icon for
         * customerId with the label "Pulsa Prabayar". An unlisted type gets ic_null_white and an
         * empty label. Every bound item is also written to the debug log.
         */
        override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
            val item = items[position]
            Timber.d("FAVORITE $item")

            // Determine icon and type text based on product type
            val (image, type) = when (item.productType) {
                "PDAM" -> Pair(R.drawable.ic_pdam, "PDAM")
                "PLNPRA" -> Pair(R.drawable.ic_pln, "PLN Prabayar")
                "PULSA" -> Pair(getPulsaProviderIcon(item.customerId), "Pulsa Prabayar")
                "PULSA_PASC" -> Pair(getPulsaProviderIcon(item.customerId), "Pascabayar")
                "PLNPASC" -> Pair(R.drawable.ic_pln, "PLN Pasca Bayar")
                "TV KABEL" -> Pair(getCableLogo(item.productName1, item.productName2), "TV Kabel")
                "BPJS" -> Pair(R.drawable.ic_bpjs, "BPJS")
                "MULTI FINANCE" -> Pair(R.drawable.ic_multifinance, "MULTI FINANCE")
                "RESIDENTIAL" -> Pair(R.drawable.ic_property, "RESIDENTIAL")
                "PAKET_DATA" -> Pair(getPulsaProviderIcon(item.customerId), "Paket Data")
                "TELKOM" -> {
                    // Only a productCode1 of exactly "TELEPON" gives TELEPHONE; any other value,
                    // null included, gives INDIHOME before the label goes through toCamelCase.
                    val telkomType = if (item.productCode1 == "TELEPON") "TELEPHONE" else "INDIHOME"
                    Pair(R.drawable.ic_telkom_indonesia, "TELKOM ${telkomType}".toCamelCase())
                }
                "PBB" -> Pair(R.drawable.ic_pajak, "PBB")
                else -> Pair(R.drawable.ic_null_white, "")
            }

            // Configure item views
            holder.image.setImageResource(image)
            holder.typeText.text = type
            holder.productNameText.text = item.customerId

            // Set click listeners
            holder.deleteButton.setOnClickListener {
                // The delete button runs the second constructor argument and the row area runs the
                // third. With the arguments bindFavorites passes, the button asks for delete
                // confirmation and a row tap selects. Listeners are reset on every bind, so a
                // recycled holder acts on its current item.
                onItemClick(item)
            }
            holder.clickArea.setOnClickListener {
                onDeleteClick(item)
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Looks up each row view once, when the holder is created, so binding only sets values.
         */
        class FavoriteViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val image: android.widget.ImageView = itemView.findViewById(R.id.vPpobImage)
            val deleteButton: android.widget.ImageView = itemView.findViewById(R.id.vBtnDelete)
            val typeText: android.widget.TextView = itemView.findViewById(R.id.vPpobType)
            val productNameText: android.widget.TextView = itemView.findViewById(R.id.vProductName)
            val clickArea: android.widget.LinearLayout = itemView.findViewById(R.id.vBtnClick)
        }
    }

    companion object {
        /**
         * Show the favorite list dialog
         * @param fm FragmentManager to attach to
         * @param ppobType Type of PPOB
         * @param callback Method to be called when an item is selected
         */
        fun show(fm: FragmentManager, ppobType: String, callback: (FavoritePpob) -> Unit) {
            // The fields are set on the new instance before show(), so they are in place when
            // setupViews runs; the tag is empty.
            val dialog = FavoriteListDialog().apply {
                this.callback = callback
                this.ppobType = ppobType
            }
            dialog.show(fm, "")
        }

        /**
         * Invokes callback only when the response status is SUCCESS; a null response or any other
         * status does nothing.
         */
        fun notifyOnSuccess(callback: () -> Unit, response: ApiResponse2<*>?) {
            if (response?.status == ApiResponse2.Status2.SUCCESS) {
                callback.invoke()
            }
        }
    }
}

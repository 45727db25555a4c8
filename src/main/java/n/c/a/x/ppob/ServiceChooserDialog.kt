/*
 * show() builds the dialog, assigns both callbacks and stores the product name under "namaproduk".
 * onCreateView reads the name back, and onActivityCreated uses it to pick the data source. An
 * empty name loads cable TV channels through a TvCableListResource into ChannelAdapter. Any other
 * name loads that product's items from PpobViewModel.getProductItems into ProviderAdapter. Both
 * loaders drive the same progress view: it is shown on LOADING and hidden on SUCCESS or ERROR, and
 * errors are only logged.
 */
package n.c.a.x.ppob

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.model.ApiResponse2
import app.model.response.ProductTv
import app.model.response.ProductTvItem
import app.model.response.ResListTv
import app.ewallet.repository.TvCableListResource
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

/**
 * Full-screen dialog that lists either cable TV channels or one product's providers. A tap passes
 * the chosen item to callback or providerCallback, and then the dialog dismisses itself.
 */
class ServiceChooserDialog : DialogFragment() {

    /**
     * Assigned in onActivityCreated and scoped to this dialog through ViewModelProviders.of(this).
     * It supplies ppobRepository for the channel list and getProductItems for the provider list.
     */
    lateinit var _vm: PpobViewModel
    /**
     * show() assigns both callbacks, but they are not kept in the arguments bundle. A tap with an
     * unassigned callback only dismisses the dialog.
     */
    lateinit var callback: (ResListTv) -> Unit
    lateinit var providerCallback: (ProductTvItem) -> Unit
    /**
     * Starts empty and is replaced in onCreateView. An empty value after that selects the channel
     * list.
     */
    private var namaProduk: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate.
        // It applies R.style.DialogTransition to the dialog window.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title bar is removed before the layout is inflated. The safe call covers a null
        // dialog, which happens when the fragment is not shown as a dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Requires a non-null "namaproduk" argument, because the cast throws when the bundle or
        // the key is missing. show() always supplies the argument, possibly as an empty string.
        namaProduk = arguments?.getString("namaproduk") as String
        return inflater.inflate(R.layout.fragment_postal_code, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        _vm = ViewModelProviders.of(this).get(PpobViewModel::class.java)
        // view!! holds here because onActivityCreated runs after onCreateView has returned the
        // inflated layout.
        view!!.findViewById<Toolbar>(R.id.vToolbar).title = getString(R.string.lbl_choose_service)
        view!!.findViewById<Toolbar>(R.id.vToolbar).setNavigationOnClickListener {
            onNavigationClick(it)
        }
        view!!.findViewById<RelativeLayout>(R.id.lytShadowToolbar).visibility =
            View.VISIBLE

        Timber.d("NAMA PRODUK $namaProduk")

        // The layout manager is set up front. An adapter is attached only when SUCCESS arrives, so
        // until then the list is empty.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        // Without a product name the cable TV channels are listed, otherwise that product's providers
        if (namaProduk.isEmpty()) {
            // A new TvCableListResource is created on each onActivityCreated call, using the
            // executors of the same repository.
            val liveData = TvCableListResource(
                _vm.ppobRepository,
                _vm.ppobRepository.appExecutors
            )
            // With the dialog as owner, each status change is delivered while the dialog is
            // started, and the observer is dropped when the dialog is destroyed.
            liveData.result.observe(this) { response ->
                onChannelsLoaded(response)
            }
        } else {
            val liveData = _vm.getProductItems(namaProduk)
            liveData.observe(this) { response ->
                onProvidersLoaded(response)
            }
        }
    }

    /**
     * A null response or any other status falls through to the empty else branch. ERROR only hides
     * the spinner and logs the message, so the user sees an empty list.
     */
    private fun onProvidersLoaded(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> view!!.findViewById<BayarindLoading>(R.id.vProgressBar)
                .visibility = View.VISIBLE

            ApiResponse2.Status2.SUCCESS -> {
                view!!.findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                    View.GONE
                // The cast is unchecked. Null or empty data leaves the list without an adapter, so
                // nothing is shown.
                val listProducts = response.data as List<ProductTv>?
                if (!listProducts.isNullOrEmpty()) {
                    // Only the first ProductTv is used. With data [A, B], the rows come from A's
                    // dafatarPrabayar and B is ignored.
                    val providers = listProducts[0].dafatarPrabayar
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        ProviderAdapter(providers) {
                            // providerCallback is read when a row is tapped, not when the adapter is
                            // built.
                            if (this::providerCallback.isInitialized) providerCallback(it)
                            // dismiss runs after the callback returns, whether or not a callback
                            // was assigned.
                            dismiss()
                        }
                }
            }

            ApiResponse2.Status2.ERROR -> {
                view!!.findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                    View.GONE
                Timber.d("ERROR " + response.message)
            }
            else -> {}
        }
    }

    /**
     * Works like onProvidersLoaded, except that any non-null data gets an adapter. An empty list
     * therefore yields an adapter with zero rows.
     */
    private fun onChannelsLoaded(response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> view!!.findViewById<BayarindLoading>(R.id.vProgressBar)
                .visibility = View.VISIBLE

            ApiResponse2.Status2.SUCCESS -> {
                view!!.findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                    View.GONE
                response.data?.let {
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        ChannelAdapter(it as List<ResListTv>) { channel ->
                            if (this::callback.isInitialized) callback(channel)
                            dismiss()
                        }
                }
            }

            ApiResponse2.Status2.ERROR -> {
                view!!.findViewById<BayarindLoading>(R.id.vProgressBar).visibility =
                    View.GONE
                Timber.d("ERROR " + response.message)
            }
            else -> {}
        }
    }

    /**
     * The back arrow closes the dialog without invoking either callback.
     */
    private fun onNavigationClick(view: View) {
        this.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The size is set in onStart because the dialog window exists by then. MATCH_PARENT in
        // both directions makes the dialog fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Binds a fixed list of channels. The list never changes, so no change notifications are sent.
     */
    class ChannelAdapter(
        val items: List<ResListTv>,
        val callback: (ResListTv) -> Unit,
    ) : RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder>() {

        override fun getItemCount(): Int = items.size
        /**
         * The logo is picked by an exact, case-sensitive name match. ORANGE TV and ORANGE TV
         * POSTPAID share one drawable, as do the four SKYNINDO names. A name with no match leaves
         * logoRes at 0, so no logo is shown.
         */
        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val item = items[position]
            holder.nameText.text = item.namaProduk
            // Visibility and logoRes are reset on every bind because holders are recycled. Without
            // the reset, a row with an unknown name would keep the previous row's logo.
            holder.logoView.visibility = View.VISIBLE
            holder.channelName = item.namaProduk
            holder.logoRes = 0
            if(holder.channelName == "BIG TV"){
                holder.logoRes = R.drawable.logo_cable_big
            }
            if(holder.channelName == "GENFLIX"){
                holder.logoRes = R.drawable.logo_cable_genflix
            }
            if(holder.channelName == "INDOVISION"){
                holder.logoRes = R.drawable.logo_cable_indovision
            }
            if(holder.channelName == "TOP TV"){
                holder.logoRes = R.drawable.logo_cable_top
            }
            if(holder.channelName == "OKEVISION"){
                holder.logoRes = R.drawable.logo_cable_oke
            }
            if(holder.channelName == "K-VISION"){
                holder.logoRes = R.drawable.logo_cable_kvision
            }
            if(holder.channelName == "ORANGE TV POSTPAID"){
                holder.logoRes = R.drawable.logo_cable_orange
            }
            if(holder.channelName == "ORANGE TV"){
                holder.logoRes = R.drawable.logo_cable_orange
            }
            if(holder.channelName == "SKYNINDO TV"){
                holder.logoRes = R.drawable.logo_cable_sky
            }
            if(holder.channelName == "SKYNINDO TV DELUXE"){
                holder.logoRes = R.drawable.logo_cable_sky
            }
            if(holder.channelName == "SKYNINDO TV FAMILY"){
                holder.logoRes = R.drawable.logo_cable_sky
            }
            if(holder.channelName == "SKYNINDO TV MANDARIN"){
                holder.logoRes = R.drawable.logo_cable_sky
            }
            if(holder.channelName == "TRANSVISION"){
                holder.logoRes = R.drawable.logo_cable_trans
            }
            if(holder.channelName == "TELKOMVISION"){
                holder.logoRes = R.drawable.logo_cable_telkom
            }
            if(holder.channelName == "YES TV"){
                holder.logoRes = R.drawable.logo_cable_yes
            }
            if(holder.channelName == "TOPAS TV"){
                holder.logoRes = R.drawable.logo_cable_topas
            }
            holder.logoView.setImageResource(holder.logoRes)
            // The listener is replaced on each bind and captures this position's item, so a
            // recycled holder reports the row it currently shows.
            holder.itemLayout.setOnClickListener { onItemClick(callback, item, it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false)
            return ChannelViewHolder(view)
        }

        companion object {
            /**
             * Passes the tapped row's item straight to the callback the dialog gave the adapter,
             * and that callback then dismisses the dialog.
             */
            internal fun onItemClick(
                callback: (ResListTv) -> Unit,
                item: ResListTv,
                view: View
            ) = callback(item)
        }

        /**
         * Looks up its three views once, when the holder is created. logoRes and channelName hold
         * whatever the last onBindViewHolder set.
         */
        class ChannelViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            val nameText = itemView.findViewById<TextView>(R.id.vPostal)
            val itemLayout = itemView.findViewById<LinearLayout>(R.id.vItem)
            val logoView = itemView.findViewById<ImageView>(R.id.vLogo)
            var logoRes: Int = 0
            var channelName = ""
        }
    }

    /**
     * Uses the same row layout as ChannelAdapter but binds only the name, so the logo view stays
     * as inflated.
     */
    class ProviderAdapter(
        private val items: List<ProductTvItem>,
        private val callback: (ProductTvItem) -> Unit
    ) : RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>() {

        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
            val item = items[position]
            holder.nameText.text = item.namaProduk
            holder.itemLayout.setOnClickListener { onItemClick(callback, item, it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false)
            return ProviderViewHolder(view)
        }

        companion object {
            internal fun onItemClick(
                callback: (ProductTvItem) -> Unit,
                item: ProductTvItem,
                view: View
            ) = callback(item)

        }

        class ProviderViewHolder(
            itemView: View
        ) : RecyclerView.ViewHolder(itemView) {

            val nameText = itemView.findViewById<TextView>(R.id.vPostal)
            val itemLayout = itemView.findViewById<LinearLayout>(R.id.vItem)
        }

    }

    companion object {

        /**
         * Assigns the callbacks on the new instance before showing it. An empty namaproduk selects
         * the channel list, and any other value selects that product's providers.
         */
        fun show(
            fm: FragmentManager,
            namaproduk: String,
            callback: (ResListTv) -> Unit,
            providerCallback: (ProductTvItem) -> Unit
        ) {
            val dialog = ServiceChooserDialog()
            dialog.callback = callback
            dialog.providerCallback = providerCallback
            val bundle = Bundle()
            bundle.putString("namaproduk", namaproduk)
            dialog.arguments = bundle
            // Commits a fragment transaction under the tag "TV FRAGMENT". As with any
            // DialogFragment, calling show after the manager has saved its state throws
            // IllegalStateException.
            dialog.show(fm, "TV FRAGMENT")
        }
    }
}

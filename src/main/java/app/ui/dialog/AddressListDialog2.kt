/*
 * Shows a full-screen dialog listing the user's saved addresses, loaded through MapViewModel, and
 * reports the address the user confirms through onAddressSelected. setupViews wires up the
 * toolbar, the list and the add button, then subscribes to loadSavedAddresses. For each
 * ApiResponse2 it emits, onAddressesChanged switches between the loading, error, empty and list
 * panels. The view model must exist before setupViews runs, and onActivityCreated makes sure of
 * that. setupViews runs again after a successful add from the Maps screen or a successful delete,
 * so the list is fetched anew. AddressAdapter binds each SavedAddress row and passes its select
 * and delete taps back to the dialog.
 */
package app.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.model.response.SavedAddress
import app.util.getDrawableCompat
import app.util.getStringRes
import app.util.inflateView
import app.util.setTextColorFromResource
import app.ui.map.MapViewModel
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading
import net.velrolia.ewallet.ui.map.Maps

class AddressListDialog2 : DialogFragment() {
    /**
     * Assigned in onActivityCreated; setupViews reads it, so calling setupViews before then throws
     * because the lateinit property is still unset.
     */
    lateinit var _vmMap: MapViewModel

    /**
     * Invoked with the chosen address only after the user confirms it in AddressConfirmDialog,
     * just before this dialog dismisses itself; when null, the selection goes nowhere.
     */
    var onAddressSelected: ((SavedAddress) -> Unit)? = null

    /**
     * Holds the LiveData from the latest loadSavedAddresses call so the next setupViews can drop
     * its observers first; otherwise each reload would leave an older source still calling
     * onAddressesChanged.
     */
    private var addressesData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onStart also stretches the window to fill the screen, so the theme and the layout size
        // work together.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent background and missing title bar leave only the inflated layout visible.
        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(R.color.transparant)
        }
        return inflater.inflate(R.layout.dialog_list_address2, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Runs after the dialog window exists and makes it fill the screen in both directions.
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Can be called more than once: click listeners are replaced, and the previous address
     * LiveData is unsubscribed before a new one is requested, so each call starts exactly one
     * fresh load.
     */
    fun setupViews() {
        requireView().run {
            findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
                onBackClick(it)
            }
            findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())
            addressesData?.removeObservers(this@AddressListDialog2)
            addressesData = _vmMap.loadSavedAddresses().also { data ->
                data.observe(this@AddressListDialog2) {
                    // The LiveData is held with a star projection, so each value is cast to the
                    // response shape onAddressesChanged expects.
                    onAddressesChanged(it as ApiResponse2<List<SavedAddress>>?)
                }
            }
            findViewById<AppCompatButton>(ViewIds.btnAddNew).setOnClickListener {
                onAddClick(it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this dialog fragment, so the view model belongs to it and not to the host
        // activity.
        _vmMap = ViewModelProviders.of(this).get(MapViewModel::class.java)
        setupViews()
    }

    private fun onBackClick(v: View) {
        dismiss()
    }

    private fun onAddClick(v: View) {
        // The outcome comes back through onActivityResult under the Maps request code.
        Maps.startForResult(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list is rebuilt only for the Maps request code with RESULT_OK, so a cancelled add
        // leaves the list as it was.
        if (requestCode == Maps.getRequestCode() && resultCode == Activity.RESULT_OK) {
            // Running setupViews again calls loadSavedAddresses() anew, so a newly added
            // address shows up.
            setupViews()
        }
    }

    /**
     * For each status, exactly one of the four panels (content, error, empty, progress) is made
     * visible; a null response or any other status leaves the views as they are. For example, a
     * SUCCESS with an empty list shows only vEmptyAddress, while a SUCCESS with two addresses
     * shows vContent and installs a new two-row adapter.
     */
    private fun onAddressesChanged(response: ApiResponse2<List<SavedAddress>>?) {
        when (response?.status) {
            Status2.SUCCESS -> {
                response?.data.let { addresses ->
                    if (addresses.isNullOrEmpty()) {
                        requireView().run {
                            findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility = View.GONE
                            findViewById<BayarindLoading>(ViewIds.progress).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.vEmptyAddress).visibility = View.VISIBLE
                        }
                    } else {
                        requireView().run {
                            findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility = View.GONE
                            findViewById<BayarindLoading>(ViewIds.progress).visibility = View.GONE
                            findViewById<LinearLayout>(ViewIds.vEmptyAddress).visibility = View.GONE
                            // A new adapter is built on every successful load, and it is null if
                            // the fragment has no context. A row's change button opens a
                            // confirmation dialog, and only that dialog's callback reports the
                            // address and closes this one. The delete button asks a yes/no
                            // question; no does nothing.
                            findViewById<RecyclerView>(ViewIds.recyclerView).adapter =
                                this@AddressListDialog2.context?.let { ctx ->
                                    AddressAdapter(ctx, addresses, { addr ->
                                        AddressConfirmDialog.showAddressDialog(childFragmentManager, addr, callback = {
                                            onAddressSelected?.invoke(addr)
                                            dismiss()
                                        })
                                    }, { address ->
                                        AlertDialogs.openDialogWithCancel(
                                            AlertDialogs.AlertType.SUCCESS,
                                            AlertDialogs.AlertStyle.CONFIRM,
                                            getString(R.string.lbl_delete_required),
                                            getString(R.string.info_delete_address),
                                            getString(R.string.lbl_yes),
                                            getString(R.string.lbl_no),
                                            childFragmentManager,
                                            {
                                                // The address id is sent as a string; only a SUCCESS
                                                // emission reloads the list, and loading or error
                                                // emissions of the delete are ignored here.
                                                _vmMap.deleteAddress(address.id.toString()).observe(
                                                    this@AddressListDialog2
                                                ) { res ->
                                                    res.run {
                                                        if (status == Status2.SUCCESS) {
                                                            setupViews()
                                                        }
                                                    }
                                                }
                                            }) { }
                                    })
                                }
                        }
                    }
                }
            }
            Status2.ERROR -> {
                requireView().run {
                    findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.vEmptyAddress).visibility = View.GONE
                    findViewById<BayarindLoading>(ViewIds.progress).visibility = View.GONE
                    var message = response?.message
                    // When the response code is exactly the string "999", the generic lbl_opps
                    // text replaces the message; any other code shows response.message as it is,
                    // which may be null.
                    if (response?.code == "999") {
                        message = getString(R.string.lbl_opps)
                    }
                    findViewById<TextView>(ViewIds.textError).text = message
                }
            }
            Status2.LOADING -> {
                requireView().run {
                    findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.vErrorListAddress).visibility = View.GONE
                    findViewById<BayarindLoading>(ViewIds.progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.vEmptyAddress).visibility = View.GONE
                }
            }
            else -> {}
        }
    }

    /**
     * Shows one row per SavedAddress in list order and keeps the list reference it is given.
     * callback receives the row's address when its change button is tapped, and deleteCallback
     * receives it when its delete icon is tapped.
     */
    class AddressAdapter(
        private val context: Context,
        private val items: List<SavedAddress>,
        private val callback: (SavedAddress) -> Unit,
        private val deleteCallback: (SavedAddress) -> Unit
    ) : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {
        override fun getItemCount() = items.size

        /**
         * Every visual property is set on each bind because RecyclerView reuses holders: a holder
         * that last showed the main address must get its colors, icon and buttons back when it is
         * rebound to an ordinary one.
         */
        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            items[position].run {
                holder.changeButton.text = context.getStringRes(R.string.lbl_set_default_address)
                holder.placeView.text = namaAlamat
                holder.recipientView.text = namaPenerima
                holder.fullAddressView.text = fullAddress
                holder.postalCodeView.text = kodePos
                holder.phoneView.text = noTelponPenerima
                // status false marks an ordinary address: it gets the change and delete buttons
                // plus the colors and icon the holder captured at inflation. status true shows the
                // shipping layout, black text and the blue icon, and hides both buttons, so that
                // row can be neither chosen nor deleted from this list.
                if(!status)
                {
                    holder.changeButton.visibility=View.VISIBLE
                    holder.shippingLayout.visibility=View.GONE
                    holder.deleteButton.visibility=View.VISIBLE
                    listOf(holder.placeView, holder.recipientView, holder.fullAddressView, holder.postalCodeView, holder.phoneView)
                        .forEachIndexed { i, v -> v.setTextColor(holder.defaultColors[i]) }
                    holder.addressIcon.setImageDrawable(holder.defaultIcon)
                }else{
                    holder.itemView.context.setTextColorFromResource(R.color.black,holder.placeView)
                    holder.itemView.context.setTextColorFromResource(R.color.black,holder.recipientView)
                    holder.itemView.context.setTextColorFromResource(R.color.black,holder.fullAddressView)
                    holder.itemView.context.setTextColorFromResource(R.color.black,holder.postalCodeView)
                    holder.itemView.context.setTextColorFromResource(R.color.black,holder.phoneView)
                    holder.changeButton.visibility=View.GONE
                    holder.shippingLayout.visibility=View.VISIBLE
                    holder.deleteButton.visibility=View.GONE
                    holder.addressIcon.setImageDrawable(
                        holder.itemView.context.getDrawableCompat(R.drawable.ic_address_main_blue))
                }

                // Listeners are set again on every bind so they capture this row's current item
                // and not one from an earlier bind.
                holder.changeButton.setOnClickListener {
                    callback(this)
                }

                holder.deleteButton.setOnClickListener {
                    deleteCallback(this)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            return AddressViewHolder(inflateView(parent, R.layout.row_list_address))
        }

        /**
         * Looks up the row's views once at creation, so binding does not search the hierarchy
         * again.
         */
        class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val placeView: TextView
            val recipientView: TextView
            val fullAddressView: TextView
            val postalCodeView: TextView
            val phoneView: TextView
            val changeButton: Button
            val deleteButton: ImageView
            val shippingLayout:LinearLayout
            val addressIcon: ImageView

            init {
                itemView.run {
                    placeView = findViewById(R.id.vPlace)
                    recipientView = findViewById(R.id.vRecipients)
                    fullAddressView = findViewById(R.id.vFullAddress)
                    postalCodeView = findViewById(R.id.vPostalCode)
                    phoneView = findViewById(R.id.vPhone)
                    changeButton = findViewById(R.id.btnChangeAddress)
                    deleteButton = findViewById(R.id.btnDeleteAddress)
                    shippingLayout = findViewById(R.id.vShippingAddressList)
                    addressIcon = findViewById(R.id.icAddress)
                }
            }

            /**
             * Property initializers and init blocks run in declaration order, so this runs after
             * the views are found and before any bind recolors them, and it keeps the layout's
             * original text colors.
             */
            val defaultColors = listOf(placeView, recipientView, fullAddressView, postalCodeView, phoneView).map { it.textColors }
            /**
             * The layout's original icon, put back on an ordinary row after a main-address bind
             * has replaced it.
             */
            val defaultIcon: Drawable? = addressIcon.drawable
        }
    }
}

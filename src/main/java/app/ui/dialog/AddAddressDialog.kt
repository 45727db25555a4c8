/*
 * Shows a fullscreen form dialog for entering a shipping address, prefilled from a ReqAddAddress
 * taken from the arguments or set on the property. Android calls onCreate, onCreateView,
 * onActivityCreated and onStart in that order, and they in turn set the style, read the argument
 * and inflate the layout, wire the views, then stretch the window. On Save, five fields are
 * checked, and when all are filled a ReqAddAddress is sent through AddAddressResource using
 * MapViewModel's repository. The observed status swaps the form for a loading view and, on
 * success, hands a ReqShippingAddress to submitListener, while errors show an alert.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import app.net.model.ApiResponse2
import app.network.request.ReqAddAddress
import app.network.request.ReqShippingAddress
import app.ewallet.repository.AddAddressResource
import app.ui.map.MapViewModel
import app.util.ViewIds
import app.util.getErrorMessage
import app.util.nullToEmpty
import app.util.setSingleClickListener
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindEditText

class AddAddressDialog : DialogFragment() {

    /**
     * Read from the "reqAddAddress" argument in onCreateView; it prefills the form and supplies
     * provinsi, latitude and longitude, which the form has no field for.
     */
    var addressRequest: ReqAddAddress? = null

    /**
     * Called with the saved address on each SUCCESS status; if it is null, success only restores
     * the form view and the dialog stays open.
     */
    var submitListener: ((shippingAddress: ReqShippingAddress) -> Unit)? = null

    /**
     * Assigned in onActivityCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _vmMap: MapViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<ImageView>(ViewIds.imageMaps).visibility = View.GONE

        // Prefill runs only when an address was supplied, and each null field of it is passed
        // through nullToEmpty.
        addressRequest?.let {
            requireView().findViewById<TextView>(ViewIds.addressPinPoint).text = nullToEmpty(it.alamat)
            requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPhone).text = nullToEmpty(it.noTelponPenerima)
            requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPostalCode).text = nullToEmpty(it.kodePos)
            requireView().findViewById<BayarindEditText>(ViewIds.txvAddressName).text = nullToEmpty(it.namaPenerima)
        }

        // Scoped to this fragment through ViewModelProviders.of(this).
        _vmMap = ViewModelProviders.of(this).get(MapViewModel::class.java)

        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { dismiss() }

        // Being local, it closes over the view and listener; it toggles between the form and
        // loading layouts by status, and a null response or any other status leaves the UI
        // unchanged.
        fun handleMapResult(mapAddress : ReqAddAddress, map : ApiResponse2<*>?) {
            when (map?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    requireView().findViewById<LinearLayout>(ViewIds.lytAddAddres).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = View.GONE
                    // Built from the request that was sent, not from the response body, so the
                    // listener receives what the user entered plus the carried-over coordinates.
                    val address = ReqShippingAddress(mapAddress.alamat, mapAddress.longitude, mapAddress.noTelponPenerima, mapAddress.namaPenerima, mapAddress.latitude, mapAddress.kodePos, mapAddress.note)
                    submitListener?.invoke(address)

                }
                ApiResponse2.Status2.LOADING -> {
                    requireView().findViewById<LinearLayout>(ViewIds.lytAddAddres).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = View.VISIBLE
                }
                ApiResponse2.Status2.ERROR -> {
                    requireView().findViewById<LinearLayout>(ViewIds.lytAddAddres).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(ViewIds.loading).visibility = View.GONE
                    // The message comes from the response through getErrorMessage, and the empty
                    // lambda adds no action on close.
                    AlertDialogs.openDialogWithPositive(AlertDialogs.AlertType.INFO, AlertDialogs.AlertStyle.DEFAULT, getString(R.string.lbl_oops), map?.getErrorMessage(), getString(R.string.lbl_close), childFragmentManager) {}
                }
                else -> {}
            }
        }
        requireView().findViewById<View>(ViewIds.btnSave).setSingleClickListener {
            // Every required field is checked so that each empty one shows its own error
            var isValid = true
            if (requireView().findViewById<BayarindEditText>(ViewIds.txvAddressDetail).text.isNullOrBlank()) {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressDetail).error = getString(R.string.lbl_field_cant_empty)
                isValid = false
            } else {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressDetail).error = null
            }


            if (requireView().findViewById<BayarindEditText>(ViewIds.txvAddressName).text.isNullOrBlank()) {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressName).error = getString(R.string.lbl_field_cant_empty)
                isValid = false
            } else {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressName).error = null
            }

            if (requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPhone).text.isNullOrBlank()) {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPhone).error = getString(R.string.lbl_field_cant_empty)
                isValid = false
            } else {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPhone).error = null
            }

            if (requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPostalCode).text.isNullOrBlank()) {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPostalCode).error = getString(R.string.lbl_field_cant_empty)
                isValid = false
            } else {
                requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPostalCode).error = null
            }

            // txvLabel and txvAddressDetail are validated like the others but are never prefilled
            // from addressRequest.
            if (requireView().findViewById<BayarindEditText>(ViewIds.txvLabel).text.isNullOrBlank()) {
                requireView().findViewById<BayarindEditText>(ViewIds.txvLabel).error = getString(R.string.lbl_field_cant_empty)
                isValid = false
            } else {
                requireView().findViewById<BayarindEditText>(ViewIds.txvLabel).error = null
            }

            if (isValid) {
                // Arguments are positional, so their order must match ReqAddAddress's constructor;
                // the pin-point address is read from the TextView filled during prefill.
                val alamatBaru = ReqAddAddress(
                        requireView().findViewById<BayarindEditText>(ViewIds.txvLabel).text,
                        requireView().findViewById<TextView>(ViewIds.addressPinPoint).text.toString(),
                        nullToEmpty(addressRequest?.provinsi),
                        requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPostalCode).text,
                        requireView().findViewById<BayarindEditText>(ViewIds.txvAddressName).text,
                        requireView().findViewById<BayarindEditText>(ViewIds.txvAddressPhone).text,
                        nullToEmpty(addressRequest?.latitude), nullToEmpty(addressRequest?.longitude),
                        requireView().findViewById<BayarindEditText>(ViewIds.txvAddressDetail).text)

                // Send the new address through the map repository and follow its request state
                val repository = _vmMap.repository
                // Each valid tap builds a new resource and registers its own observer tied to this
                // fragment's lifecycle, so two taps send two requests.
                val addAddressResult = AddAddressResource(repository, alamatBaru, repository.appExecutors).result
                addAddressResult.observe(this, { map ->

                    handleMapResult(alamatBaru,map)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for the fullscreen theme to
        // apply.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        try {
            // A missing or differently typed argument makes the cast throw; the exception is
            // swallowed and addressRequest keeps its earlier value, so the form opens empty unless
            // the property was set beforehand.
            addressRequest = arguments?.getSerializable("reqAddAddress") as ReqAddAddress
        } catch (e:Exception) {
        }

        // Window features must be requested before content is added; dialog is null when the
        // fragment is not shown as a dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(R.layout.fragment_dialog_form_add_address, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart, once the dialog window exists, so it fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

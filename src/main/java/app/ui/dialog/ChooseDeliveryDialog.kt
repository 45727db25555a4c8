/*
 * Shows a full-screen list of couriers and their services, and hands the chosen service back to
 * the caller. onCreateView reads the request from the arguments. onActivityCreated then builds a
 * courier list resource from the view model's repository and observes its live data, switching
 * between the progress, list and error views. Each courier row inflates one child view per
 * service. Tapping a service wraps it with its courier, passes it to callback and dismisses the
 * dialog, so callback must be set before that can happen.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.formatPrice
import app.net.model.ApiResponse2
import app.network.request.ReqCourierList
import app.model.response.Courier
import app.model.response.ServiceListItem
import app.ewallet.repository.CourierListResource
import net.velrolia.ewallet.ui.invoice.DetailInvoiceViewModel
import java.io.Serializable
import kotlinx.android.synthetic.main.dialog_choose_delivery.*
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R

class ChooseDeliveryDialog : DialogFragment() {
    lateinit var _vm: DetailInvoiceViewModel

    /**
     * Stays null when no arguments were given; then no request is observed and the views keep
     * their layout defaults.
     */
    var reqCourierList: ReqCourierList? = null
    lateinit var callback: (WrapperCourierDelivery) -> Unit

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this dialog rather than the host
        // activity.
        _vm = ViewModelProviders.of(this).get(DetailInvoiceViewModel::class.java)
        vToolbar.setNavigationOnClickListener(::dismissOnClick)


        // Runs after onCreateView, which is where the request was read from the arguments.
        reqCourierList?.also {
            val repository = _vm.repository
            CourierListResource(repository, it, repository.appExecutors).liveData.observe(this, ::onCourierListChanged)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparant)
        context
        arguments?.also {
            // The cast throws if the key is missing or holds another type, since null cannot be
            // cast to the non-null type.
            reqCourierList = it.getSerializable("reqCourierList") as ReqCourierList
        }
        return inflater.inflate(R.layout.dialog_choose_delivery, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog window exists, so the dialog fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    private fun onCourierListChanged(response: ApiResponse2<List<Courier>>?) {
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                setLoading(true)
            }
            ApiResponse2.Status2.SUCCESS -> {
                setLoading(false)
                response?.data?.also {
                    // The adapter's callback forwards the picked service and then dismisses, so
                    // one tap closes the dialog.
                    listCourier.adapter = CourierAdapter(it) { courierDetail ->
                        callback(courierDetail)
                        dismiss()
                    }
                    listCourier.layoutManager = LinearLayoutManager(requireContext())
                }
            }
            ApiResponse2.Status2.ERROR -> {
                // Hides progress directly rather than through setLoading, leaving only the error
                // view shown.
                vError.visibility = View.VISIBLE
                vProgress.visibility = View.GONE
                listCourier.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Always hides the error view first, so a later loading or success state clears an earlier
     * error.
     */
    fun setLoading(loading: Boolean) {
        vError.visibility = View.GONE
        if (loading) {
            vProgress.visibility = View.VISIBLE
            listCourier.visibility = View.GONE
        } else {
            vProgress.visibility = View.GONE
            listCourier.visibility = View.VISIBLE
        }
    }


    class CourierAdapter(
        val listCourier: List<Courier>,
        val callback: (WrapperCourierDelivery) -> Unit
    ) : RecyclerView.Adapter<CourierAdapter.CourierViewHolder>() {
        override fun getItemCount() = listCourier.count()

        override fun onBindViewHolder(holder: CourierViewHolder, position: Int) {
            val courierDetail = listCourier.get(position)
            holder.courierName.text = courierDetail.name
            // Row views are recycled, so service rows from an earlier binding are removed before
            // new ones are added.
            holder.serviceContainer.removeAllViews()

            val services = courierDetail.services
            // A null or empty list shows the empty text. Null entries are skipped below, so a list
            // holding only nulls shows neither rows nor the empty text.
            if (services == null || services.isEmpty()) {
                holder.emptyText.visibility = View.VISIBLE
            } else {
                holder.emptyText.visibility = View.GONE
            }

            services?.filterNotNull()?.forEach { service ->

                val vService = holder.inflater.inflate(R.layout.row_courier_service, null)!!

                val serviceName = vService.findViewById<View>(R.id.serviceName) as TextView
                val servicePrice = vService.findViewById<View>(R.id.servicePrice) as TextView
                val serviceDuration = vService.findViewById<View>(R.id.serviceDuration) as TextView
                val layout = vService.findViewById<View>(R.id.content) as LinearLayout

                serviceName.text = service.displayService
                servicePrice.text = service.price.formatPrice("")
                serviceDuration.text = service.duration


                // The tag joins the courier's string form with the service code.
                vService.tag = "view-${courierDetail}-${service.serviceCode}"
                holder.serviceContainer.addView(vService)
                // Only the inner content layout is clickable, not the whole service row.
                layout.setOnClickListener {
                    callback(WrapperCourierDelivery(service, courierDetail))
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourierViewHolder = CourierViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_list_courier, parent, false)
        )

        class CourierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val courierName: TextView = itemView.findViewById(R.id.courierName)
            val serviceContainer: LinearLayout = itemView.findViewById(R.id.lytServiceCourier)
            val emptyText: TextView = itemView.findViewById(R.id.vNotfound)
            // Each holder takes its inflater from the application context, not from the parent
            // view.
            val inflater = App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        }

    }

    /**
     * Pairs the chosen service with its courier as one serializable value.
     */
    data class WrapperCourierDelivery(
            var resServiceListItem: ServiceListItem,
            var resCourier: Courier
    ) : Serializable

}

/*
 * Full-screen dialog that loads a list of CampaignVoucher items and lets the user pick one. In
 * onActivityCreated it gets a PpobViewModel, builds a VoucherListResource from that view model's
 * repository and executors, and observes the result. handleStatus switches between the content,
 * vEPrezent and loading views for each emitted status. On SUCCESS the data is cast to a voucher
 * list and handed to PrezentAdapter, whose row clicks pass the chosen voucher to callback and then
 * dismiss the dialog. callback is lateinit, so the caller must assign it before any row can be
 * tapped.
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
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders.of
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.response.CampaignVoucher
import app.net.model.ApiResponse2
import app.ewallet.repository.VoucherListResource
import n.c.a.x.ppob.PpobViewModel
import app.util.ViewIds
import net.velrolia.ewallet.R

class ChoosePrezentDialog : DialogFragment() {
    lateinit var _vm: PpobViewModel
    /**
     * Reading this before the caller assigns it throws UninitializedPropertyAccessException, which
     * here would happen on the first row click.
     */
    lateinit var callback: (CampaignVoucher) -> Unit

    /**
     * Adapter over a fixed list; it only wires clicks, so each row's content comes from the
     * row_prezent layout as inflated.
     */
    class PrezentAdapter(private val items: List<CampaignVoucher>,
                         private val callback: (CampaignVoucher) -> Unit
    ) : RecyclerView.Adapter<PrezentAdapter.PrezentViewHolder>() {

        /**
         * The listener is replaced on every bind, so a recycled row always reports the voucher now
         * at its position.
         */
        override fun onBindViewHolder(holder: PrezentViewHolder, position: Int) {
            val item = items[position]

            holder.itemLayout.setOnClickListener {
                callback(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrezentViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_prezent, parent, false)
            return PrezentViewHolder(view)
        }

        override fun getItemCount() = items.size

        /**
         * The child views are looked up once per inflated row and reused on every later bind of
         * that holder.
         */
        class PrezentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val imgBg: ImageView = itemView.findViewById(R.id.lytBackgroundImg)
            val imgIcon: ImageView = itemView.findViewById(R.id.vLogoMerchant)
            val textLeft: TextView = itemView.findViewById(R.id.vPriceTop)
            val textMiddle: TextView = itemView.findViewById(R.id.vTitle)
            val textRight: TextView = itemView.findViewById(R.id.vPriceRight)
            val itemLayout: LinearLayout = itemView.findViewById(R.id.vItem)
        }

    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Window features must be requested before the dialog's content is set, which is why this
        // happens here and not after the view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparant)

        context

        return inflater.inflate(R.layout.dialog_choose_prezent, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Done after super.onStart, once the dialog is showing, so the full-screen size overrides
        // whatever size the theme gave the window.
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // is in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppTheme_Fullscreen)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment, so it is not shared with the host activity's
        // instance.
        _vm = of(this).get(PpobViewModel::class.java)

        // view is non-null here because onActivityCreated runs after onCreateView has returned the
        // inflated layout.
        view!!.findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {onBackClicked(it)}

        view!!.findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())

        // Every call builds a new VoucherListResource. Its result is tied to this fragment's
        // lifecycle.
        VoucherListResource(
            _vm.ppobRepository,
            _vm.ppobRepository.appExecutors
        ).result.observe(this, Observer {
            handleStatus(it)
        })
    }

    /**
     * A null response, or any status other than the three handled, falls into the else branch and
     * leaves every view unchanged.
     */
    private fun handleStatus(response: ApiResponse2<*>?) {
        when (response?.status) {
            // On success the content is shown and both the vEPrezent layout and the spinner are
            // hidden; a null data list leaves the recycler without a new adapter.
            ApiResponse2.Status2.SUCCESS -> {
                view!!.findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(ViewIds.vEPrezent).visibility = View.GONE
                view!!.findViewById<ProgressBar>(ViewIds.vLoading).visibility = View.GONE

                (response?.data as List<CampaignVoucher>?)?.let { data ->
                    view!!.findViewById<RecyclerView>(ViewIds.recyclerView).adapter = PrezentAdapter(data) { product ->
                        callback(product)
                        // The voucher is handed to callback first, so the caller receives it
                        // before the dialog closes.
                        dismiss()
                    }
                }
            }
            ApiResponse2.Status2.LOADING -> {
                view!!.findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                view!!.findViewById<LinearLayout>(ViewIds.vEPrezent).visibility = View.GONE
                view!!.findViewById<ProgressBar>(ViewIds.vLoading).visibility = View.VISIBLE
            }
            // On error only the vEPrezent layout stays visible; no message from the response is
            // shown.
            ApiResponse2.Status2.ERROR -> {
                view!!.findViewById<NestedScrollView>(ViewIds.vContent).visibility = View.GONE
                view!!.findViewById<LinearLayout>(ViewIds.vEPrezent).visibility = View.VISIBLE
                view!!.findViewById<ProgressBar>(ViewIds.vLoading).visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun onBackClicked(it: View) {
        dismiss()
    }
}

/*
 * Shows a bottom sheet of msisdn rows. showOneKlikList packs the list into the arguments Bundle,
 * and onCreateView reads it back into accounts. onActivityCreated then builds the RecyclerView
 * with an AccountAdapter whose click handler calls onSelect and dismisses the sheet. The callbacks
 * are held only in fields set before show and are not stored in the Bundle.
 */
package app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.response.MsisdnOneklikResponse
import app.ui.common.ThemedBottomSheetFragment
import app.util.ViewIds
import java.io.Serializable
import net.velrolia.ewallet.R

/**
 * Bottom sheet listing MsisdnOneklikResponse entries by msisdn. Tapping one reports it through onSelect
 * and closes the sheet. The add button is hidden here.
 */
class OneKlikListDialog : ThemedBottomSheetFragment() {


    /**
     * Filled from the "list" argument in onCreateView; stays null if no arguments were set, and
     * then no adapter is attached.
     */
    var accounts: List<MsisdnOneklikResponse>? = null
    var onSelect: ((MsisdnOneklikResponse) -> Unit)? = null
    /**
     * Runs from onAddOneKlikClick before the sheet is dismissed.
     */
    var onAddClick: (() -> Unit)? = null

    private fun onAddOneKlikClick(v: View){
        onAddClick?.invoke()
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatTextView>(ViewIds.lblSelect).text = getString(R.string.lbl_otp_oneklik)
        requireView().findViewById<AppCompatButton>(ViewIds.addOneClick).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).setHasFixedSize(true)
        // The layout manager and adapter are attached only while a context exists, which the
        // requireContext calls below rely on.
        if (context != null) {
            requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank)
                .layoutManager = LinearLayoutManager(
                requireContext(),
                LinearLayoutManager.VERTICAL, false
            )

            // With accounts null the RecyclerView gets no adapter, so no rows appear.
            accounts?.let {
                requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).adapter =
                    AccountAdapter(requireContext(), it, {
                        // The adapter passes the tapped entry here; the sheet closes after the
                        // caller's onSelect has run.
                        onSelect?.invoke(it)
                        dismiss()
                    })
            }
        }

        // The listener is set even though the button was hidden above, so it can only fire if the
        // button is made visible again.
        requireView().findViewById<AppCompatButton>(ViewIds.addOneClick)
            .setOnClickListener(this@OneKlikListDialog::onAddOneKlikClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            // If the bundle has no "list" key, getSerializable gives null, and casting null to the
            // non-null List type throws.
            accounts = it.getSerializable("list") as List<MsisdnOneklikResponse>
        }
        return inflater.inflate(R.layout.dialog_list_oneklik, container, false)
    }

    companion object {
        private const val ALERT = "ListOneKlikDialog"

        fun showOneKlikList(
            fm: FragmentManager,
            mssidnListOneKlik: List<MsisdnOneklikResponse>,
            callback: (MsisdnOneklikResponse) -> Unit,
            onAddClick: (() -> Unit)? = null
        ) {
            val fragment = OneKlikListDialog()
            fragment.onSelect = callback
            fragment.onAddClick = null
            val args = Bundle()
            // This cast succeeds only when the runtime class of the list implements Serializable.
            args.putSerializable("list", mssidnListOneKlik as Serializable)
            fragment.arguments = args
            // ALERT is the tag the sheet is added under in the FragmentManager.
            fragment.show(fm, ALERT)
        }
    }

    /**
     * Writes each entry's msisdn into a row and reports taps on that row through onSelect.
     */
    class AccountAdapter(
        val context: Context, var accounts: List<MsisdnOneklikResponse>,
        val onSelect: (MsisdnOneklikResponse) -> Unit
    ) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

        override fun getItemCount(): Int {
            return accounts.size
        }

        override fun onBindViewHolder(holder: AccountViewHolder, pos: Int) {
            val acc = accounts[pos]
            val function: (MsisdnOneklikResponse) -> Unit = { onSelect(it) }
            with(holder.containerView) {
                findViewById<AppCompatTextView>(ViewIds.txvRek).text = acc.msisdn
                // The click listener is replaced on every bind, so a recycled row always reports
                // the entry now at its position.
                findViewById<LinearLayout>(ViewIds.vContent).setOnClickListener {
                    function(acc)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, pos: Int): AccountViewHolder {
            return AccountViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.row_oneklik_msidn, parent, false)
            )
        }

        class AccountViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
    }
}

/*
 * Shows a full-screen dialog that lists a fixed set of leasing providers and hands the tapped one
 * back to the host. The host must assign onLeasingSelected before a row can be tapped. The nested
 * adapter calls the dialog's lambda, which forwards the chosen GameProduct to that callback and
 * then dismisses the dialog. The layout is shared with a postal-code picker, so its loading
 * indicator and cancel button are hidden once the view exists.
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
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.model.GameProduct
import net.velrolia.ewallet.R
import net.velrolia.ewallet.lib.view.BayarindLoading

class LeasingDialogFragment : DialogFragment() {
    /**
     * Replaced as a whole in onActivityCreated; the adapter keeps a reference to that new list,
     * not to this initial empty one.
     */
    var leasingItems = ArrayList<GameProduct>()
    /**
     * Must be set by the caller before the dialog is shown; tapping a row while it is unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onLeasingSelected: ((gameProduct: GameProduct) -> Unit)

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
        // The full-screen size is applied in onStart, where the dialog window is set up; the safe
        // calls skip it if there is no dialog or window.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProviders.of(requireActivity()).get(PpobViewModel::class.java)
        // Each entry carries a display name, a product code and an empty third argument; the list
        // is fixed, so there is nothing to load.
        leasingItems = arrayListOf(
            GameProduct("Bussan Auto Finance","FNBAF",""),
            GameProduct("Wom Finance","FNWOM",""),
            GameProduct("Mega Finance","FNMEGA",""),
            GameProduct("Mega Auto Finance","FNMAF",""),
            GameProduct("Columbia Finance","FNCLMB",""),
            GameProduct("Adira Finance","FNADIRA",""),
            GameProduct("Bima Finance","FNBIMA","")
        )
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).title =
            getString(R.string.lbl_choose_leasing)
        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            this.dismiss()
        }
        // The shared layout has a progress view and a clear button for searching, and neither is
        // used with a fixed list.
        requireView().findViewById<BayarindLoading>(ViewIds.vProgressBar).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
        // The callback runs before dismiss, so the host receives the selection while the dialog is
        // still attached.
        val adapter = LeasingAdapter(leasingItems){leasing ->
            onLeasingSelected(leasing)
            this.dismiss()
        }
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(requireContext())
    }

    class LeasingAdapter(
        val items: ArrayList<GameProduct>,
        val onItemSelected: ((gameProduct: GameProduct) -> Unit)
    ) : RecyclerView.Adapter<LeasingAdapter.LeasingViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: LeasingViewHolder, position: Int) {
            val item = items[position]
            // Only the name is shown; the logo slot in the shared row layout is always hidden.
            holder.postalText.text = item.gameName
            holder.logoView.visibility = View.GONE
            // A new listener is set on every bind, so a recycled row reports the item at its
            // current position.
            holder.itemLayout.setOnClickListener {
                onItemSelected(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeasingViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false)
            return LeasingViewHolder(itemView)
        }

        class LeasingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val postalText = itemView.findViewById<TextView>(R.id.vPostal)
            val itemLayout = itemView.findViewById<LinearLayout>(R.id.vItem)
            val logoView = itemView.findViewById<ImageView>(R.id.vLogo)
        }
    }
}

/*
 * Shows a full-screen picker, reusing the postal code layout, that lists two fixed Telkom
 * products. onActivityCreated fills types with TELEPHONE and INDIHOME, feeds them to
 * TelkomTypeAdapter and hides the progress bar and cancel button the layout also holds. Tapping a
 * row invokes the callback with that product and then dismisses the dialog. callback must be
 * assigned by the caller before any row is tapped.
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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_postal_code.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.TelkomActivity

class ProductChooserDialog : DialogFragment() {

    /**
     * lateinit: a row tap before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var callback: (product: TelkomActivity.Produk) -> Unit
    /**
     * Any list assigned before the view is created is replaced by the fixed list in
     * onActivityCreated.
     */
    var types = arrayListOf<TelkomActivity.Produk>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_postal_code, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vToolbar.title = getString(R.string.lbl_choose_product)
        // The listener is on the whole toolbar, not only its navigation icon, so a tap anywhere on
        // it closes the dialog.
        vToolbar.setOnClickListener { dismissOnClick(it) }
        lytShadowToolbar.visibility = View.VISIBLE
        vProgressBar.visibility = View.GONE
        vBtnCancel.visibility = View.GONE

        // The second value "TELEPON" matches the productCode1 that FavoritePpobAdapter labels as
        // TELEPHONE.
        types = arrayListOf(
            TelkomActivity.Produk("TELEPHONE", "TELEPON"),
            TelkomActivity.Produk("INDIHOME", "SPEEDY")
        )

        // The callback runs before dismiss(), so the caller receives the choice while this dialog
        // is still attached.
        val adapter = TelkomTypeAdapter(types) { productInfo ->
            callback.invoke(productInfo)
            dismiss()
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Holds the list it is given and hands each row the same callback, which the dialog wraps with
     * a dismiss.
     */
    class TelkomTypeAdapter(
        private val item: ArrayList<TelkomActivity.Produk>,
        private val callback: (product: TelkomActivity.Produk) -> Unit) :
        RecyclerView.Adapter<TelkomTypeAdapter.TelkomTypeViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TelkomTypeViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_postal_code, parent, false)
            return TelkomTypeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return item.size
        }

        override fun onBindViewHolder(holder: TelkomTypeViewHolder, position: Int) {
            val data = item[position]

            holder.bindItems(data, callback)
        }

        class TelkomTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val titleView: TextView = itemView.findViewById(R.id.vPostal)
            private val itemLayout: LinearLayout = itemView.findViewById(R.id.vItem)
            private val logoView: ImageView = itemView.findViewById(R.id.vLogo)

            fun bindItems(
                item: TelkomActivity.Produk,
                callback: (product: TelkomActivity.Produk) -> Unit) {

                // The shared row layout has a logo, which is hidden because these products have
                // none.
                logoView.visibility = View.GONE
                titleView.text = item.namaProduk
                // The click is attached to the inner vItem layout rather than itemView, so only
                // taps on that area select the product.
                itemLayout.setOnClickListener { callback.invoke(item) }
            }
        }

    }
}

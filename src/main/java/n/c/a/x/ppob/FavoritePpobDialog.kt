/*
 * Shows a list of saved favorite payments in a full-width, title-less dialog and returns the one
 * the user taps. The companion show sets title, list, icon and callback on a new instance before
 * displaying it. onActivityCreated then reads all four fields to fill the header and build the
 * adapter, so they must be set before the view is created. Each row's tap goes through the adapter
 * to the dialog's wrapper, which calls the caller's callback and then dismisses.
 */
package n.c.a.x.ppob

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.FavoritePpob
import app.util.ViewIds
import net.velrolia.ewallet.R

class FavoritePpobDialog : androidx.fragment.app.DialogFragment() {

    lateinit var listFavoritePpob: List<FavoritePpob>
    lateinit var callback: (FavoritePpob) -> Unit
    var title: String = ""
    var iconRes: Int = R.drawable.ic_null_white

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        return inflater!!.inflate(R.layout.favorite_lilst_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Width is set in onStart, once the dialog window exists, so the dialog stretches across
        // the screen while its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With title "PDAM" the header reads "PDAM Favorite Payment".
        view!!.findViewById<AppCompatTextView>(ViewIds.vTitle).text = "$title Favorite Payment"
        view!!.findViewById<AppCompatImageView>(ViewIds.vIcon).setImageResource(iconRes)

        view!!.findViewById<RecyclerView>(ViewIds.vRecyclerFavorite).layoutManager = LinearLayoutManager(context)
        // a picked favorite is handed to the caller and closes the dialog
        view!!.findViewById<RecyclerView>(ViewIds.vRecyclerFavorite).adapter =
            FavoritePpobAdapter(listFavoritePpob, callback = { s-> callback(s);dismiss() })
    }

    /**
     * Binds each FavoritePpob to an id line and a name line whose text and visibility depend on
     * productType.
     */
    class FavoritePpobAdapter(private val data: List<FavoritePpob>, private val callback: (FavoritePpob) -> Unit): androidx.recyclerview.widget.RecyclerView.Adapter<FavoritePpobAdapter.FavoritePpobViewHolder>() {
        class FavoritePpobViewHolder(itemView: View): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            val idText = itemView.findViewById<TextView>(R.id.vIdPel)
            val namaText = itemView.findViewById<TextView>(R.id.vNama)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritePpobViewHolder {
            return FavoritePpobViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_favorite, parent, false))
        }

        override fun getItemCount(): Int = data.size
        override fun onBindViewHolder(holder: FavoritePpobViewHolder, position: Int) {
            val item = data[position]

            holder.idText.text = item.customerId
            holder.namaText.text = item.customerName

            // For PULSA or DATA the name line shows "Prabayar", and for PULSA_PASC it shows
            // "Pascabayar", in place of the customer name.
            when(item.productType) {
                "PULSA","DATA" -> holder.namaText.text = "Prabayar"
                "PULSA_PASC" -> holder.namaText.text = "Pascabayar"
            }

            // PDAM and TV KABEL rows join the customer name and productName1, so name "X" and
            // product "Y" read "X - Y".
            if(item.productType == "PDAM" || item.productType == "TV KABEL")
                holder.namaText.text = item.customerName + " - " + item.productName1

            holder.itemView.setOnClickListener { callback(item) }

            // PULSA and PAKET_DATA rows hide the name line, so a PULSA row shows only its id even
            // though its name text was set above.
            when(item.productType) {
                "PULSA" -> holder.namaText.visibility = View.GONE
                "PAKET_DATA" -> holder.namaText.visibility = View.GONE
            }
        }

    }

    companion object {
        fun show(fm: FragmentManager, title: String, listFavoritePpob: List<FavoritePpob>, iconRes: Int, callback: (FavoritePpob) -> Unit) {
            FavoritePpobDialog().apply {
                this.title = title
                this.listFavoritePpob = listFavoritePpob
                this.iconRes = iconRes
                // The tag "SELECT FAVORITE DIALOG" identifies this dialog in the fragment manager.
                this.callback = callback
            }.show(fm, "SELECT FAVORITE DIALOG")
        }
    }
}

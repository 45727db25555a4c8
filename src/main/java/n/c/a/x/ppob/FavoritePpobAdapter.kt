/*
 * Binds a list of saved favorite payments to rows, each showing an icon, a product label and the
 * customer ID. bindData picks the icon and label from productType through a when with one branch
 * per known type. Pulsa, data and cable entries look their icon up from other fields, and unknown
 * types get a blank label. Tapping a row passes its FavoritePpob back through the callback given
 * to the adapter.
 */
package n.c.a.x.ppob

import timber.log.Timber
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.toCamelCase
import app.util.getCableLogo
import app.util.getPulsaProviderIcon
import app.model.FavoritePpob
import net.velrolia.ewallet.R

/**
 * data is indexed directly by position, so getItemCount and onBindViewHolder both read it as it
 * stands at bind time.
 */
class FavoritePpobAdapter(
    private val data: List<FavoritePpob>,
    private val callback: (FavoritePpob) -> Unit
) : RecyclerView.Adapter<FavoritePpobAdapter.FavoriteViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_favorite_ppob, parent, false)
        return FavoriteViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        // This local shadows the data field and holds only the item at position.
        val data = data[position]
        holder.bindData(data, callback)
    }

    class FavoriteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private var iconView = itemView.findViewById<ImageView>(R.id.vPpobImage)
        private var typeView = itemView.findViewById<TextView>(R.id.vPpobType)
        private var nameView = itemView.findViewById<TextView>(R.id.vProductName)
        private var priceView =
            itemView.findViewById<TextView>(R.id.vProductPrice)

        fun bindData(data: FavoritePpob, callback: (FavoritePpob) -> Unit) {

            // Writes the whole item to the debug log through Timber.
            Timber.d("FAVORITE $data")
            // These defaults are replaced in every branch of the when below, including else.
            var icon = R.drawable.ic_pln
            var productType = "PDAM"
            when (data.productType) {
                "PLNPRA" -> {
                    icon = R.drawable.ic_pln
                    productType = "PLN Prabayar"
                }
                "PLNPASC" -> {
                    icon = R.drawable.ic_pln
                    productType = "PLN Pasca Bayar"
                }
                "PULSA" -> {
                    // For the three pulsa and data types, the icon comes from the customerId
                    // value, not from a fixed drawable.
                    icon =
                        getPulsaProviderIcon(data.customerId)
                    productType = "Pulsa Prabayar"
                }
                "PULSA_PASC" -> {
                    icon =
                        getPulsaProviderIcon(data.customerId)
                    productType = "Pascabayar"
                }
                "PAKET_DATA" -> {
                    icon =
                        getPulsaProviderIcon(data.customerId)
                    productType = "Paket Data"
                }
                "BPJS" -> {
                    icon = R.drawable.ic_bpjs
                    productType = "BPJS"
                }
                "PBB" -> {
                    icon = R.drawable.ic_pajak
                    productType = "PBB"
                }
                "TELKOM" -> {
                    icon = R.drawable.ic_telkom_indonesia
                    // A productCode1 of "TELEPON" gives "TELEPHONE". Any other value, including
                    // null, gives "INDIHOME". The result is then passed through toCamelCase.
                    productType = "TELKOM ${if (data.productCode1 == "TELEPON") "TELEPHONE" else "INDIHOME"}".toCamelCase()
                }
                "MULTI FINANCE" -> {
                    icon = R.drawable.ic_multifinance
                    productType = "MULTI FINANCE"
                }
                "PDAM" -> {
                    icon = R.drawable.ic_pdam
                    productType = "PDAM"
                }
                "TV KABEL" -> {
                    // Cable TV picks its logo from the two product names rather than from
                    // productType.
                    icon = getCableLogo(data.productName1, data.productName2)
                    productType = "TV Kabel"
                }
                "RESIDENTIAL" -> {
                    icon = R.drawable.ic_property
                    productType = "RESIDENTIAL"
                }
                else -> {
                    // Any productType not matched above shows the ic_null_white icon with an empty
                    // type label.
                    icon = R.drawable.ic_null_white
                    productType = ""
                }
            }

            iconView.setImageResource(icon)
            typeView.text = productType
            // The name row shows customerId, not a product name.
            nameView.text = data.customerId

            // The listener is set again on each bind, so a recycled holder calls back with the
            // item it currently shows.
            itemView.setOnClickListener { callback.invoke(data) }
        }
    }
}

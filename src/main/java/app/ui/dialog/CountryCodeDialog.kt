/*
 * Shows a full-screen, searchable country list parsed from the country.json asset and passes the
 * tapped country to a callback before dismissing. showDialog sets the callback and title before
 * showing; onActivityCreated wires the views, parses the asset into countries and allCountries,
 * and builds the adapter over countries. FilterTextWatcher then rebuilds countries in place from
 * allCountries, so the adapter keeps one list object throughout.
 */
package app.ui.dialog

import timber.log.Timber
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ViewIds
import app.util.readJSONFromAsset
import app.util.showKeyboard
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import net.velrolia.ewallet.R

class CountryCodeDialog : DialogFragment() {

    /**
     * Must be assigned before any row is tapped; showDialog sets it before the dialog is shown.
     */
    lateinit var onCountrySelected: (Country) -> Unit

    var title: String = ""
    /**
     * Same instance the adapter displays; the watcher edits it in place, so it must not be
     * reassigned once the adapter is built.
     */
    var countries: ArrayList<Country> = arrayListOf()
    /**
     * Unfiltered source for searches, parsed separately so clearing countries never empties it.
     */
    var allCountries: ArrayList<Country> = arrayListOf()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener {
            dismiss()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).setOnClickListener {
            // Clearing the text goes through FilterTextWatcher like any edit, so the list reset
            // happens there rather than here.
            requireView().findViewById<AppCompatEditText>(ViewIds.vSearch).setText(null)
        }

        // show the keyboard for the search field once the dialog is up
        Handler().postDelayed({
            // Runs one second later; any exception, such as requireView failing once the dialog
            // has already closed, is dropped.
            try {
                requireView().findViewById<View>(ViewIds.vSearch).showKeyboard()
            } catch (e: Exception) {

            }
        }, 1000)

        requireView().findViewById<Toolbar>(ViewIds.vToolbar).title = title

        // Starts hidden because the search field starts empty.
        requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE

        // TypeToken keeps the generic element type so Gson builds Country objects rather than
        // maps.
        val listType = object : TypeToken<ArrayList<Country>>() {}.type

        countries =
            Gson().fromJson(readJSONFromAsset("country.json"), listType)

        // A second parse yields separate Country objects in a separate list, independent of
        // countries.
        allCountries =
            Gson().fromJson(readJSONFromAsset("country.json"), listType)

        Timber.d(countries.toString())

        recyclerAdapter = CountryAdapter(countries) {
            onCountrySelected.invoke(it)
            dismiss()
        }


        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            adapter = recyclerAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Added last so the adapter exists before any text change reaches the watcher.
        requireView().findViewById<AppCompatEditText>(ViewIds.vSearch).addTextChangedListener(CountryCodeDialog.FilterTextWatcher(this))
    }

    companion object {
        fun showDialog(
            fragmentManager: FragmentManager,
            title: String,
            callback: (Country) -> Unit
        ) {
            val dialog = CountryCodeDialog().apply {
                onCountrySelected = callback
                this.title = title
            }
            dialog.show(fragmentManager, "")
        }
    }

    lateinit var recyclerAdapter: CountryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle takes effect only when called before the dialog is created, hence onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogTransition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // The title bar must be removed before content is added, so this runs before the
            // layout is inflated.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        return inflater.inflate(R.layout.dialog_choose_country, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Set after super.onStart(), once the dialog window exists, to make it fill the screen in
        // both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * One entry of country.json; SerializedName maps the JSON keys name, alpha-2 and alpha-3 onto
     * these fields.
     */
    inner class Country : Serializable{
        @SerializedName("name")
        var countryName : String? = null
        @SerializedName("alpha-2")
        var alphaCode2: String? = null
        @SerializedName("alpha-3")
        var alphaCode3: String? = null

        override fun toString(): String {
            return "WrapCountryCode(" +
                    "country='$countryName', " +
                    "countryCode1='$alphaCode2', " +
                    "countryCode2='$alphaCode3')"
        }
    }


    class CountryAdapter(
        val items: ArrayList<Country>,
        val onItemClick: (Country) -> Unit
    ) :
        RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_country_code, parent, false)
            return CountryViewHolder(view)
        }

        override fun getItemCount() = items.size

        /**
         * Rows show the name and the three-letter code; the listener is replaced on each bind, so
         * a recycled row always reports the item now bound to it.
         */
        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            val item = items[position]

            holder.tvCountryName.text = item.countryName
            holder.tvCountryCode.text = item.alphaCode3


            holder.itemLayout.setOnClickListener {
                onItemClick.invoke(item)
            }
        }

        class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvCountryName: TextView = itemView.findViewById(R.id.vCountry)
            val tvCountryCode: TextView = itemView.findViewById(R.id.countryCode)

            val itemLayout: LinearLayout = itemView.findViewById(R.id.vItem)
        }
    }

    /**
     * Filters allCountries, not the list as currently shown. An empty query restores the full list
     * and hides vBtnCancel.
     */
    class FilterTextWatcher(
        val dialog: CountryCodeDialog
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            try {
                val list = arrayListOf<CountryCodeDialog.Country>()
                for (item in dialog.allCountries) {
                    // Case-insensitive substring match: query "ind" becomes "IND" and matches
                    // "India" as "INDIA". Every entry needs a non-null name, since !! throws and
                    // only IndexOutOfBoundsException is caught.
                    if (item.countryName!!.uppercase().contains(s.toString().uppercase())) {
                        list.add(item)
                    }
                }

                // Replaces the contents of the adapter's own list instead of swapping lists, which
                // is why notifyDataSetChanged is enough.
                dialog.countries.clear()
                dialog.countries.addAll(list)

                dialog.recyclerAdapter.notifyDataSetChanged()

                if (s.toString().isNotEmpty()) {
                    dialog.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.VISIBLE
                } else {
                    dialog.countries.clear()
                    dialog.countries.addAll(dialog.allCountries)

                    dialog.recyclerAdapter.notifyDataSetChanged()
                    dialog.requireView().findViewById<AppCompatImageView>(ViewIds.vBtnCancel).visibility = View.GONE
                }
            } catch (e : IndexOutOfBoundsException) {

            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    }


}

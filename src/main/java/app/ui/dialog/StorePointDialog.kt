/*
 * Shows a store's QR points as a tappable list. onCreateView reads the store info and an isBuzz
 * flag from the arguments. onActivityCreated then fills in the title and store name and sets up
 * the list with a vertical LinearLayoutManager and a PointAdapter. A tap on a row goes through its
 * PointViewHolder to the callback given to the adapter, which is an AccountCallback built with
 * this dialog.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.velrolia.ewallet.R
import app.model.response.ResQrPoint
import app.model.response.ResStoreInfo
import timber.log.Timber

class StorePointDialog : DialogFragment() {

    var callback: ((ResQrPoint) -> Unit)? = null

    /**
     * Store info
     */
    lateinit var resStoreInfo: ResStoreInfo

    var isBuzz: Boolean = false

    /**
     * CLick on close button event
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Transparent dialog background
        dialog?.run {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Set click listener
        requireView().findViewById<AppCompatImageView>(R.id.vBtnClose).setOnClickListener { view ->
            onCloseClicked(view)
        }

        requireView().findViewById<AppCompatTextView>(R.id.vTitle).text = "Select Table"
        requireView().findViewById<TextView>(R.id.vStore).run { text = resStoreInfo.store.storeName }
        // The fixed title above is set first so that this branch can overwrite it; for a store
        // named X the title becomes Please select a table at X.
        if (isBuzz) {
            requireView().findViewById<TextView>(R.id.vTitle).text = "Please select a table at ${resStoreInfo.store.storeName}"
        }

        val points = resStoreInfo.store.qrPoint

        // setup recycler view
        requireView().findViewById<RecyclerView>(R.id.vStorePoint).layoutManager =
            LinearLayoutManager(context)
        // With no qrPoint list, the recycler keeps its layout manager but gets no adapter, so it
        // shows no rows.
        if (points != null) {
            requireView().findViewById<RecyclerView>(R.id.vStorePoint).adapter =
                PointAdapter(points, AccountCallback(this))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_store_point, container, false).also {

            arguments?.run {
                // Without arguments, the lateinit field stays unset and onActivityCreated throws
                // on its first access.
                resStoreInfo = getSerializable("resStoreInfo") as ResStoreInfo
                // A missing isBuzz key reads as false.
                isBuzz = getBoolean("isBuzz")
            }

            // no title
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    override fun onStart() {
        super.onStart()

        // Set height & width
        val dialog = dialog ?: return
        dialog.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Every holder this adapter creates gets the same callback, and the row count follows the list
     * size, so three points give three rows.
     */
    class PointAdapter(
        private val points: List<ResQrPoint>, private val callback: (ResQrPoint) -> Unit
    ) : RecyclerView.Adapter<PointAdapter.PointViewHolder>() {

        /**
         * item count
         */
        override fun getItemCount(): Int = points.size

        /**
         * data binding
         */
        override fun onBindViewHolder(holder: PointViewHolder, position: Int) {
            val data = points[position]
            holder.itemView.findViewById<TextView>(R.id.vPoint).run {
                text = data.label
            }


            // set listener
            holder.itemView.findViewById<TextView>(R.id.vPoint).run {
                // A new listener is set on every bind and captures this position's item, so a
                // recycled row reports the item it currently shows.
                setOnClickListener { view ->
                    holder.onPointClicked(data, view)
                }
            }
        }

        /**
         * create view holder
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_point, parent, false)
            return PointViewHolder(view, callback)
        }

        /**
         * View holder
         */
        class PointViewHolder(containerView: View, private val callback: (ResQrPoint) -> Unit) :
            RecyclerView.ViewHolder(containerView) {

            /**
             * Click listener
             */
            fun onPointClicked(data: ResQrPoint, view: View) {
                // The callback runs before the item is logged, and nothing here dismisses the
                // dialog, so any closing is up to the callback.
                callback.invoke(data)
                Timber.e("$data")
            }
        }
    }
}

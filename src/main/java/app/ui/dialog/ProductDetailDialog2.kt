/*
 * Shows one catalog product in a bottom sheet: image, name, description and price. The opener puts
 * the product into the arguments as a Serializable and shows the sheet. onCreateView reads the
 * product back into the lateinit field and installs a show listener that expands the sheet to full
 * height. Once the views exist, onActivityCreated fills them from the product.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import app.util.ViewIds
import app.ui.common.ThemedBottomSheetFragment
import app.util.formatPrice
import app.util.loadImageWithOptions
import app.model.CatalogProductPos
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import net.velrolia.ewallet.R
import timber.log.Timber

class ProductDetailDialog2 : ThemedBottomSheetFragment() {
    /**
     * Set only in onCreateView and only when arguments exist; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var product: CatalogProductPos

    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // fails early when the product was never set
        product
        val context = context
        // When the fragment is detached it returns here, leaving the views as the layout defines
        // them.
        if (context == null || activity == null) return
        val vProductImage = view?.findViewById<ImageView>(ViewIds.vProductImage)
        // The same drawable serves as placeholder and error image, so a slow load and a failed
        // load look alike.
        vProductImage!!.loadImageWithOptions(context, product.image, placeholderRes = R.drawable.menu_empty, errorRes = R.drawable.menu_empty)
        Timber.d("product.image ${product.image}")
        (view?.findViewById<View>(ViewIds.productName) as AppCompatTextView).text = product.name
        (view?.findViewById<View>(ViewIds.productDesc) as AppCompatTextView).text = product.description
        (view?.findViewById<View>(ViewIds.price) as AppCompatTextView).text = product.sellingPrice.formatPrice("Rp")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            product = it.getSerializable("catalogProductPos") as CatalogProductPos
        }

        // Set before the dialog is shown, so the sheet expands on its first display.
        dialog?.setOnShowListener {
            expandBottomSheet(it)
        }

        return inflater.inflate(R.layout.dialog_detail_product, container, false)
    }

    companion object {
        fun openProductDetail(fm: FragmentManager, catalogProductPos: CatalogProductPos, callback: (catalogProductPos: CatalogProductPos) -> Unit) {
            ProductDetailDialog2().apply {
                arguments = Bundle().apply {
                    putSerializable("catalogProductPos", catalogProductPos)
                }
            }.show(fm, "ProductDetailDialog")
        }

        /**
         * The cast assumes the dialog is a BottomSheetDialog; the sheet is found by the Material
         * library's design_bottom_sheet id, and STATE_EXPANDED opens it at full height instead of
         * its peek height.
         */
        private fun expandBottomSheet(di: DialogInterface?) {
            val bsd = di as BottomSheetDialog
            val sheet = bsd.findViewById<View>(R.id.design_bottom_sheet) as View
            BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}

/*
 * Shows a catalog product's name, image, description and price in a bottom sheet that opens fully
 * expanded, and returns the product to the caller when the add button is pressed. show serializes
 * the product into the arguments under "catalogProduct" and stores the callback. onCreateView
 * reads the product back and installs the expand-on-show listener. onActivityCreated then sizes
 * the image as a square nearly as wide as the screen and fills the views.
 */
package app.ui.dialog

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.ui.common.ThemedBottomSheetFragment
import app.util.formatPrice
import app.util.loadImageWithOptions
import app.model.CatalogProduct
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.dialog_detail_product.*
import net.velrolia.ewallet.R
import timber.log.Timber

class ProductDetailDialog : ThemedBottomSheetFragment() {
    companion object {
        fun show(fm: FragmentManager, catalogProduct: CatalogProduct, callback:(CatalogProduct)-> Unit){
            var dialog = ProductDetailDialog()
            // Only the product goes into the arguments; the callback is a plain field on this
            // instance.
            dialog.callback = callback
            val bundle = Bundle()
            bundle.putSerializable("catalogProduct",catalogProduct)
            dialog.arguments = bundle
            dialog.show(fm,"ProductDetailDialog")

        }
    }

    var callback : ((CatalogProduct)-> Unit)? = null
    /**
     * Assigned in onCreateView from the arguments; reading it before then throws.
     */
    lateinit var product: CatalogProduct
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            val model = it.getSerializable("catalogProduct")
            // The cast throws if the stored argument is missing or of another type.
            product = model as CatalogProduct

        }
        // Runs on each showing and forces the expanded state, so the whole sheet is open without
        // dragging; design_bottom_sheet is the Material container holding the content.
        dialog?.setOnShowListener {
            val dialog  = it as BottomSheetDialog
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as View

            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

        }


        return  inflater.inflate(R.layout.dialog_detail_product, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // fails early when the product argument was never set
        product
        val context = context ?: return
        val activity = activity ?: return
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The image becomes square with side equal to the screen width minus 20 pixels, so a
        // 1080-pixel-wide display gives 1060 by 1060.
        val width = size.x - 20

        val height = width

        vProductImage.layoutParams.height = height

        productName.text = product.name
        vProductImage.loadImageWithOptions(context, product.image, placeholderRes = R.drawable.menu_empty, errorRes = R.drawable.menu_empty)

        productDesc.text = product.description
        // The price is formatted by formatPrice with the "Rp" prefix.
        price.text = product.price.formatPrice("Rp")
        btnAdd.setOnClickListener {
            callback?.invoke(product)
            // The callback gets the product before the sheet closes.
            dismiss()
        }

        Timber.d(product.description)
    }
}

/*
 * Shows flash-sale merchants in a two-column grid that loads page by page, sending the device
 * location with each request. onCreate sets up the panels and the grid, then starts fused location
 * updates, asking for permission first if needed. loadNextPage requests a page from MainViewModel
 * with the current location. renderState switches the loading, content and error panels and
 * appends each returned page to the merchants list shared with MerchantAdapter. A scroll listener
 * calls loadNextPage again when the grid reaches its bottom, fewer merchants than the reported
 * total are loaded, and no request is pending.
 */
package net.velrolia.ewallet.ui.flash_sale

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.location.Location
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

import app.net.model.ApiResponse2
import app.network.request.ReqPaging
import app.model.response.MerchantItemBanner
import app.model.response.MerchantListBanner
import app.util.dpToPx
import app.util.getDrawableCompat
import app.util.getErrorMessage
import app.util.hasLocationPermissions
import app.util.isLocationEnabled
import app.util.loadImageWithPlaceholder
import app.util.locationPermissions
import app.util.nullToEmpty
import app.payment.support.BarcodeParser
import app.ui.LockScreenActivity
import app.catalog.ui.CatalogPosViewModel
import app.dashboard.MainViewModel
import app.ui.dialog.AlertDialogs
import app.flashsale.location.EmptyAction
import app.flashsale.location.LocationReceiver
import app.flashsale.location.LocationUpdateCallback
import app.flashsale.location.ShowCatalogAction

import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity

import timber.log.Timber

/**
 * Keeps the paging state (page, totalCount, loadingPage) and the merchants list for the lifetime
 * of the screen; the list is appended to and never cleared here, so each successful page adds to
 * what is already shown.
 */
class FlashSaleActivity : LockScreenActivity() {
    private lateinit var mainViewModel: MainViewModel
    lateinit var catalogPosViewModel: CatalogPosViewModel
    lateinit var location: Location
    /**
     * One-based number of the next page to request; renderState increments it only after a page
     * arrives with at least one merchant, so after an empty page the same number is requested
     * again.
     */
    private var page: Int = 1
    private val pageSize: Int = 20
    /**
     * Total reported by the last successful response; the scroll listener stops loading more once
     * merchants.size reaches it, and while it is still 0 no load-more is triggered.
     */
    private var totalCount: Int = 0
    /**
     * The same instance is handed to MerchantAdapter, so renderState's addAll followed by
     * notifyDataSetChanged is what makes new rows appear.
     */
    private val merchants = ArrayList<MerchantItemBanner>()
    private var screenWidth: Int = 0
    private lateinit var adapter: MerchantAdapter
    private val displayMetrics = DisplayMetrics()
    /**
     * True from loadNextPage until renderState sees SUCCESS or ERROR, so repeated idle scroll
     * events at the bottom do not issue duplicate requests for the same page; LOADING leaves it
     * unchanged.
     */
    private var loadingPage = false
    /**
     * Kept so onDestroy can unregister the same callback that startLocationUpdates registered.
     */
    private var locationCallback: LocationUpdateCallback? = null

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flash_sale)
        findViewById<Toolbar>(R.id.vToolbar)
                .setNavigationOnClickListener {
                    super.onBackPressed()
                }
        // Starts in the full-screen first-load state; renderState takes over the panel visibility
        // once responses arrive.
        findViewById<LinearLayout>(R.id.firstLoading).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
        findViewById<LinearLayout>(R.id.content).visibility = View.GONE
        findViewById<LinearLayout>(R.id.error).visibility = View.GONE

        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        catalogPosViewModel = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)

        try {
            // If the display metrics lookup throws, the exception is swallowed and screenWidth
            // stays 0.
            windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            screenWidth = displayMetrics.widthPixels
        } catch (ex: Exception) { }

        val layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rcFlashsale).layoutManager = layoutManager
        // Each grid cell gets half of the screen width that remains after subtracting 57dp; for
        // example, a 1080px screen at density 3 gives (1080 - 171) / 2 = 454px per item.
        adapter = MerchantAdapter((screenWidth - this.dpToPx(57).toInt()) / 2, merchants) { merchant ->
            // Merchant QR payload built from the merchant id
            val merchantInfo = BarcodeParser.parseQrCode("C:000001:${merchant.id}:P0")
            // A null parse result means the tap is ignored.
            merchantInfo?.let {
                if (this.catalogPosViewModel.carts.size <= 0) { //If empty cart
                    CatalogPosActivity.start(this, it)
                } else if (this.catalogPosViewModel.carts[0].storeId != it.storeId) { //Exists old cart
                    AlertDialogs.openDialogWithCancel(
                             AlertDialogs.AlertType.SUCCESS,
                             AlertDialogs.AlertStyle.CONFIRM,
                             "Do you want to change merchant?",
                             "When you change merchant, your previous menu that you have selected will be deleted",
                             "Oke",
                             "Cancel",
                             this.supportFragmentManager,
                             ShowCatalogAction(this, it),
                             EmptyAction)
                } else {
                    // The merchant is the same store as the current cart, so the catalog opens
                    // without discarding anything.
                    CatalogPosActivity.start(this, it)
                }
            }
        }

        findViewById<RecyclerView>(R.id.rcFlashsale).adapter = adapter
        val itemDecoration = SpacingDecoration(context = this, spacingRes = R.dimen.margin_small2X)
        findViewById<RecyclerView>(R.id.rcFlashsale).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.rcFlashsale).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // canScrollVertically(1) returning false means the grid cannot move further down;
                // checking only on SCROLL_STATE_IDLE fires once per settled scroll rather than on
                // every frame.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (merchants.size < totalCount && !loadingPage) {
                        Timber.d("Load more")
                        loadNextPage()
                    }
                }
            }
        })

        // Location is requested last, after the grid and adapter exist.
        startLocationUpdates()
    }

    override
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Location permission request code
        if (requestCode == 356) {
            // Runs again only when the user granted the permission; a denial leaves the screen
            // without location updates.
            if (hasLocationPermissions()) {
                startLocationUpdates()
            }
        }
    }

    override
    fun onDestroy() {
        // Unregistering before super.onDestroy stops the fused client from calling back into a
        // destroyed activity.
        locationCallback?.let {
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(it)
        }
        locationCallback = null
        super.onDestroy()
    }

    private
    /**
     * Maps one paging response onto the four panels; an empty merchants list tells the first page
     * apart from later ones, so loading or errors on later pages keep the already shown list
     * visible.
     */
    fun renderState(response: ApiResponse2<MerchantListBanner>) {
        when (response.status) {
            ApiResponse2.Status2.LOADING -> {
                // On the first page the full-screen loader is shown; on later pages the list stays
                // visible with the footer loader.
                if (merchants.isEmpty()) {
                    findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.firstLoading).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.content).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.loading).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.firstLoading).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.error).visibility = View.GONE
            }
            ApiResponse2.Status2.SUCCESS -> {
                loadingPage = false
                findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.firstLoading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.error).visibility = View.GONE
                findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
                val merchantList = response.data as MerchantListBanner?
                merchantList?.let { data ->
                    findViewById<TextView>(R.id.descFlashSale).text =
                        data.descriptionFlashSale.nullToEmpty()
                    // totalCount is refreshed on every success, so the load-more limit follows the
                    // latest total from the response.
                    totalCount = data.total
                    data.contents?.let {
                        // Only a non-empty page advances page; for example, after page 1 returns
                        // 20 items, page becomes 2.
                        if (it.isNotEmpty()) {
                            merchants.addAll(it)
                            adapter.notifyDataSetChanged()
                            page++
                        }
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                loadingPage = false
                findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                findViewById<LinearLayout>(R.id.firstLoading).visibility = View.GONE
                // An error on the first page shows the error panel with the message from
                // getErrorMessage. An error on a later page only hides the footer loader and keeps
                // the list, and because page was not incremented, the next idle scroll at the
                // bottom requests the same page again.
                if (merchants.isEmpty()) {
                    findViewById<LinearLayout>(R.id.content).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.errorTextInfo).text = getErrorMessage( response)
                } else {
                    findViewById<LinearLayout>(R.id.content).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.error).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Reads the lateinit location field, so location must be assigned before this is called; each
     * call observes the LiveData returned for that request and routes every status through
     * renderState.
     */
    fun loadNextPage() {
        loadingPage = true
        mainViewModel.loadFlashSaleMerchants(
                ReqPaging(
                        size = pageSize,
                        page = page,
                        latitude = location.latitude.toString(),
                        longitude = location.longitude.toString()))
                .observe(this, Observer { renderState(it) })
    }

    /**
     * Requests high-accuracy fused updates every 10 seconds, accepting them as often as every 3
     * seconds, through a LocationReceiver wrapped in LocationUpdateCallback; with permission
     * granted but location services off, nothing is requested. Without permission it asks with
     * code 356, and onRequestPermissionsResult calls back here.
     */
    private fun startLocationUpdates() {
        if (hasLocationPermissions()) {
            if (isLocationEnabled()) {
                val requestInfo = LocationReceiver(this)

                val locationRequest = LocationRequest()
                locationRequest.fastestInterval = 3 * 1000L /* 3 secs */
                locationRequest.interval = 10 * 1000L /* 10 secs */
                locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                val mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                val callback = LocationUpdateCallback(this, requestInfo)
                locationCallback = callback
                mFusedLocationClient.requestLocationUpdates(
                        locationRequest,
                        callback,
                        null)
            }
        } else {
            if (!hasLocationPermissions()) {
                ActivityCompat.requestPermissions(this, locationPermissions, 356)
            }
        }
    }

    /**
     * Splits the configured spacing between the two columns, so the gap between them totals one
     * spacing and the outer edges get none.
     */
    class SpacingDecoration(context: Context, @DimenRes spacingRes: Int) : RecyclerView.ItemDecoration() {

        private val spacing = context.resources.getDimensionPixelSize(spacingRes)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            params.isItemRemoved

            // Clear the default spacing.
            outRect.set(Rect())
            outRect.top = 0
            outRect.bottom = 0

            val pos = parent.getChildLayoutPosition(view)
            // Chooses the side from the position: pos 0 gives (0 + 1) % 2 = 1, the left column,
            // which gets spacing/2 on its right; pos 1 gives 0, the right column, which gets
            // spacing/2 on its left.
            when ((pos + 1) % SPAN_COUNT) {
                0 -> {
                    outRect.left = spacing / 2
                    outRect.right = 0
                }
                else -> {
                    outRect.right = spacing / 2
                    outRect.left = 0
                }
            }
        }

        private companion object {
            /**
             * Must match the span count of the GridLayoutManager created in onCreate, or the
             * column sides computed above would not line up.
             */
            private const val SPAN_COUNT = 2
        }
    }

    /**
     * Binds merchants from the shared list into row_merchant_home cells sized from itemWidth and
     * forwards taps to onClick.
     */
    class MerchantAdapter(
            private val itemWidth: Int,
            private val items: ArrayList<MerchantItemBanner>,
            private val onClick: (merchant: MerchantItemBanner) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.row_merchant_home, parent, false)
            return MerchantViewHolder(v)
        }

        override
        fun getItemCount(): Int = items.size

        override
        fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val screenWidth = itemWidth
            val exampleItem = items[position]
            (holder as MerchantViewHolder)
                    .run {
                        // With a width of 0, the sizing is skipped and the cell keeps the layout's
                        // own sizes.
                        if (screenWidth != 0) {
                            val imageParam = image.layoutParams
                            // The image is a square 11dp narrower than the cell, for example 454 -
                            // 33 = 421px at density 3.
                            imageParam.height = screenWidth - holder.itemView.context.dpToPx(11).toInt()
                            imageParam.width = screenWidth - holder.itemView.context.dpToPx(11).toInt()
                            image.layoutParams = imageParam

                            val titleParam = title.layoutParams
                            titleParam.height = LinearLayout.LayoutParams.WRAP_CONTENT
                            titleParam.width = screenWidth
                            title.layoutParams = titleParam

                            // Discount view
                            val rowParam = row.layoutParams
                            rowParam.height = LinearLayout.LayoutParams.WRAP_CONTENT
                            rowParam.width = screenWidth
                            row.layoutParams = rowParam
                            // Both badges are half the cell wide and their heights are fixed
                            // fractions of that width; with an itemWidth of 454, w = 227, the
                            // discount badge is 79px high and the price badge 92px.
                            val w = (screenWidth / 2).toDouble()
                            val h = w * 0.3484897959183673
                            val discountLogoParam = RelativeLayout.LayoutParams(w.toInt(), h.toInt())
                            discountLogoParam.addRule(RelativeLayout.ALIGN_LEFT)
                            discountLogo.layoutParams = discountLogoParam

                            val priceLogoParam = RelativeLayout.LayoutParams(w.toInt(), (w * 0.4052855379269352).toInt())
                            priceLogoParam.addRule(RelativeLayout.ALIGN_PARENT_END)
                            // Pushes the price badge down by the cell width minus the discount
                            // badge height, giving 454 - 79.1 = 374px in the example above.
                            priceLogoParam.topMargin = (screenWidth - h).toInt()
                            priceLogo.layoutParams = priceLogoParam
                        }

                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        title.text = exampleItem.merchantName
                        title.setTextColor(Color.parseColor("#333333"))

                        image.loadImageWithPlaceholder(
                                context = holder.itemView.context,
                                imgUrl = exampleItem.imageUrl,
                                placeHolder = holder.itemView.context.getDrawableCompat(R.drawable.banner_loading)
                        )

                        // The listener is set on every bind, so a recycled holder always reports
                        // the merchant currently bound at this position.
                        wrap.setOnClickListener {
                            onClick(exampleItem)
                        }
                    }
        }

        /**
         * Looks up all views once per inflated row; the casts throw if the layout lacks an id or
         * uses a different view type.
         */
        class MerchantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image = itemView.findViewById<View>(R.id.vImage) as ImageView
            val title = itemView.findViewById<View>(R.id.vTitle) as TextView
            val wrap = itemView.findViewById<View>(R.id.lnyWrap) as LinearLayout
            val discountLogo = itemView.findViewById<View>(R.id.logoDiscount) as ImageView
            val row = itemView.findViewById<View>(R.id.lnyRow) as RelativeLayout
            val priceLogo = itemView.findViewById<View>(R.id.logoPrice) as ImageView
        }
    }
}

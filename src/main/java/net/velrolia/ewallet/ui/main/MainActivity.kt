/*
 * MainActivity is the wallet's bottom-navigation shell: MainViewModel's currentTab LiveData
 * decides which fragment fills vMainFrame, and tab taps and back presses change pages only by
 * writing that value through navigateTo. onCreate records analytics identity, gets the two
 * activity-scoped view models, and queues four one-time coach marks over the bottom tabs. It then
 * observes currentTab for page swaps and tabIndex for an optional fingerprint or feature-info
 * prompt. Last, it reads a pending page from the local database and forwards to the screen named
 * by its type, clearing the table first for most types.
 */
package net.velrolia.ewallet.ui.main

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import co.infinum.goldfinger.Goldfinger
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.LockScreenActivity
import app.data.dao.PendingPageDao
import app.model.AuthConfig
import app.model.PendingPage
import app.model.QRCatalog
import app.core.SessionManager
import app.catalog.ui.CatalogPosViewModel
import app.glide.InfoPopUpController
import app.ui.dialog.AlertDialogs
import app.ui.dialog.FingerPrintFragment
import app.ui.dialog.FingerprintConfirmDialog
import app.ui.dialog.TopUpConfirmDialog
import app.payment.support.BarcodeParser
import app.dashboard.AccountClickListener
import app.dashboard.CompletionListener
import app.dashboard.DashboardFragment
import app.dashboard.EncryptionResultCallback
import app.dashboard.HistoryClickListener
import app.dashboard.HistoryFragment
import app.dashboard.MainRefreshAction
import app.dashboard.MainViewModel
import app.dashboard.MoreFragment
import app.dashboard.PinResultHandler
import app.dashboard.WalletClickListener
import app.dashboard.WithdrawalClickListener
import app.dashboard.WithdrawalFragment
import app.ui.creditcard.WalletAccountFragment
import kotlinx.android.synthetic.main.activity_main.*
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import timber.log.Timber
import net.velrolia.ewallet.AppDatabase
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.catalog.CatalogPosActivity
import net.velrolia.ewallet.ui.catalog.CatalogSingleVariantActivity
import net.velrolia.ewallet.ui.invoice.DetailInvoiceOrderActivity2
import net.velrolia.ewallet.ui.invoice.PendingCartActivity
import net.velrolia.ewallet.ui.more.WebViewActivity
import net.velrolia.ewallet.ui.notification.DetailNotifUAActivity
import net.velrolia.ewallet.ui.topup.TopUpActivity2

class MainActivity : LockScreenActivity(), BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by the first back press on the dashboard and cleared by clearBackPressed 2000 ms later;
     * a second press inside that window exits.
     */
    var backPressed = false
    lateinit var _vm: MainViewModel
    /**
     * Built in onCreate; handleShowCase reads it through safe calls, so a null value counts as no
     * fingerprint hardware.
     */
    private var fingerprintAuth: Goldfinger? = null
    /**
     * Comes from AppDatabase's productDao(); onCreate reads the queued PendingPage from it and
     * clears it for most types.
     */
    private lateinit var invoiceNoDao: PendingPageDao
    var helper: InfoPopUpController? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Empty until onCreate copies SessionManager's noHp; the profile lookup in handleShowCase and
     * requestPhoneVerification use it.
     */
    var phoneNumber = ""
    private lateinit var _cVm: CatalogPosViewModel

    /**
     * Queue order is fancyView, fancyView2, fancyView3, fancyView4, set in onCreate;
     * bindShowCaseView's Next hides one mark and Dismiss cancels the queue.
     */
    private lateinit var queue: FancyShowCaseQueue
    lateinit var fancyView: FancyShowCaseView
    lateinit var fancyView2: FancyShowCaseView
    lateinit var fancyView3: FancyShowCaseView
    lateinit var fancyView4: FancyShowCaseView

    /**
     * A single Bundle reused for every event, so keys pile up: after onCreate puts "Class", each
     * later page event carries both "Class" and the latest "MainActivity" value.
     */
    private val analyticsParams = Bundle()
    /**
     * Each coach mark gets its own showOnce id: the first uses the prefix alone and the others
     * append 2, 3 and 4, so each mark is tracked separately.
     */
    private val showCaseIdPrefix = "sequence32131252"

    /**
     * Values held in currentTab; handlePage maps each one to a fragment and an analytics event
     * name.
     */
    enum class Page {
        DASHBOARD,
        WITHDRAWAL,
        WALLET,
        INVOICE,
        MORE
    }

    /**
     * Only tab index 2 does anything; every other value, null included, falls through the when.
     * With hardware and an enrolled finger, a stored profile yields the dialog only if
     * isAlwaysShowDialogFingerPrintHomePage is true and isUsingFingerprintForPin is false;
     * otherwise takeIf gives null and the elvis runs showFeatureInfoOrStart. With no stored
     * profile, a fresh AuthConfig for phoneNumber is used, so the dialog always shows. The elvis
     * never fires after the dialog path, because apply returns the non-null dialog.
     */
    private fun handleShowCase(tabIndex: Int?) {
        Timber.d("showCase value $tabIndex")
        when (tabIndex) {
            // Offer the fingerprint dialog when the device supports it and the saved config asks for it
            2 -> if (fingerprintAuth?.hasFingerprintHardware() == true && fingerprintAuth?.hasEnrolledFingerprint() == true) {
                _vm.profileRepository.findByPhone(phoneNumber).let { ac ->
                    if (ac != null) {
                        ac.takeIf { it.isAlwaysShowDialogFingerPrintHomePage && !it.isUsingFingerprintForPin }
                    } else {
                        AuthConfig(noHp = phoneNumber)
                    }
                }?.let {
                    FingerprintConfirmDialog().apply {
                        onResult = PinResultHandler(it, this@MainActivity)
                        onCancelled = MainRefreshAction(this@MainActivity)
                        show(supportFragmentManager, "DIALOG_PIN")
                    }
                } ?: showFeatureInfoOrStart()
            } else {
                showFeatureInfoOrStart()
            }
        }
    }

    /**
     * Posted 2000 ms after the first back press on the dashboard, which closes the double-press
     * window.
     */
    private fun clearBackPressed() {
        backPressed = false
    }


    /**
     * A null page only logs. Otherwise it logs the event, replaces vMainFrame with a new fragment
     * instance, and calls invalidateOptionsMenu so the options menu is rebuilt for the new page;
     * commit schedules the swap rather than running it at once.
     */
    private fun handlePage(page: Page?) {
        page?.let {
            val (fragment, action) = when (it) {
                Page.DASHBOARD -> Pair(DashboardFragment(), "Dashboard Page")
                Page.WITHDRAWAL -> Pair(WithdrawalFragment(), "Withdrawal Page")
                Page.WALLET -> Pair(WalletAccountFragment(), "Wallet Page")
                Page.INVOICE -> Pair(HistoryFragment(), "History Page")
                Page.MORE -> Pair(MoreFragment(), "Account Page")
            }
            // Example: Page.WALLET logs the event "Wallet Page" with "MainActivity" = "Wallet
            // Page", plus "Class" = "MainActivity" left over from onCreate.
            analyticsParams.putString("MainActivity", action)
            firebaseAnalytics.logEvent(action, analyticsParams)
            supportFragmentManager.beginTransaction().replace(R.id.vMainFrame, fragment).commit()
            invalidateOptionsMenu()
        }

        Timber.d("page.observe:$page")
    }

    /**
     * Fills the custom coach-mark layout's title and subtitle and wires its two buttons. Next
     * hides only the given mark, and Dismiss cancels the whole queue. The title slides in at once
     * and the subtitle 80 ms later; each uses its own Animation instance so the two run
     * independently.
     */
    private fun bindShowCaseView(
        view: View,
        title: String,
        description: String,
        fancyShowCaseView: FancyShowCaseView
    ) {
        val tvTitle = view.findViewById<TextView>(R.id.tvMain)
        val tvDescription = view.findViewById<TextView>(R.id.tvSub)
        val btnNext = view.findViewById<TextView>(R.id.btn_next)
        val btnDismiss = view.findViewById<TextView>(R.id.btn_dismiss)

        tvTitle.text = title
        tvDescription.text = description

        // Only the last mark in the queue has its Next button relabelled to lbl_close, because no
        // mark follows it.
        if (fancyShowCaseView == fancyView4) {
            btnNext.text = getString(R.string.lbl_close)
        }

        btnNext.setOnClickListener {
            dismissShowCase(fancyShowCaseView, it)
        }

        btnDismiss.setOnClickListener {
            skipShowCase(it)
        }

        val anim = AnimationUtils.loadAnimation(this, R.anim.left_to_right)
        // fillAfter keeps the final frame of left_to_right, so the text stays where the animation
        // ends instead of jumping back.
        anim.fillAfter = true

        val animDate = AnimationUtils.loadAnimation(this, R.anim.left_to_right)
        animDate.fillAfter = true

        tvTitle.startAnimation(anim)
        Handler().postDelayed({
            startSubAnimation(tvDescription, animDate)
        }, 80)
    }

    /**
     * Hides just this mark; the queue itself is not cancelled here.
     */
    private fun dismissShowCase(fancyShowCaseView: FancyShowCaseView, view: View?) {
        fancyShowCaseView.hide()
    }

    /**
     * Cancels the queue, so the marks still waiting are not shown.
     */
    private fun skipShowCase(view: View?) {
        queue.cancel(true)
    }

    private fun startSubAnimation(tvSub: TextView, animDate: Animation) {
        tvSub.startAnimation(animDate)
    }

    /**
     * A null config is ignored; otherwise it is saved through the same profileRepository that
     * handleShowCase reads by phone.
     */
    fun saveConfig(config: AuthConfig?) {
        if (config != null) {
            _vm.profileRepository.saveData(config)
        }
    }

    /**
     * Binding runs 100 ms after the call, on the calling thread's looper; with the subtitle's
     * extra 80 ms, the subtitle starts animating about 180 ms after the call.
     */
    fun showCoachMark(
        view: View,
        f: FancyShowCaseView,
        title: String,
        description: String
    ) {
        Handler().postDelayed({
            bindShowCaseView(view, title, description, f)
        }, 100)
    }

    /**
     * Opens FingerPrintFragment for the current phoneNumber and wraps the caller's callback in an
     * EncryptionResultCallback bound to this activity.
     */
    fun requestPhoneVerification(callback: (AuthConfig) -> Unit) {
        FingerPrintFragment.show(
            phoneNumber, supportFragmentManager, EncryptionResultCallback(
                this, callback
            )
        )
    }

    /**
     * "FEATURE_INFO" defaults to true, so while the key is unset the TopUpConfirmDialog appears
     * first and the info pop-up follows its dismissal. Once the key is false, the pop-up shows
     * directly. In both paths a null helper skips the pop-up, and exceptions from showInfoPopUp
     * are swallowed.
     */
    fun showFeatureInfoOrStart() {
        if (SessionManager.instance.prefs.getBoolean("FEATURE_INFO", true)) {
            TopUpConfirmDialog().apply {
                onDismiss = {
                    try {
                        helper?.showInfoPopUp()
                    } catch (e: Exception) {

                    }
                }
            }.show(supportFragmentManager, "")
        } else {
            try {
                helper?.showInfoPopUp()
            } catch (e: Exception) {

            }
        }
    }

    /**
     * All five icons are first reset by menu position (0 home, 1 withdrawal, 2 wallet, 3 history,
     * 4 account), then only the tapped item gets its clicked drawable. Returning true lets the
     * view mark the item as selected; an unknown id returns false and leaves the selection as it
     * was.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        bottomNavigation.menu.getItem(0).setIcon(R.drawable.ic_home)
        bottomNavigation.menu.getItem(1).setIcon(R.drawable.ic_withdrawal)
        bottomNavigation.menu.getItem(2).setIcon(R.drawable.ic_wallet)
        bottomNavigation.menu.getItem(3).setIcon(R.drawable.ic_history)
        bottomNavigation.menu.getItem(4).setIcon(R.drawable.ic_account)

        return when (item.itemId) {
            R.id.menu_home -> {
                item.setIcon(R.drawable.ic_home_clicked)
                navigateTo(Page.DASHBOARD)
                true
            }
            R.id.menu_invoice -> {
                item.setIcon(R.drawable.ic_invoice_clicked)
                navigateTo(Page.INVOICE)
                true
            }
            R.id.menu_more -> {
                item.setIcon(R.drawable.ic_accout_clicked)
                navigateTo(Page.MORE)
                true
            }
            R.id.menu_wallet -> {
                item.setIcon(R.drawable.ic_wallet_clicked)
                navigateTo(Page.WALLET)
                true
            }
            R.id.menu_withdrawal -> {
                item.setIcon(R.drawable.ic_withdrawal_clicked)
                navigateTo(Page.WITHDRAWAL)
                true
            }
            else -> false
        }
    }

    /**
     * Away from the dashboard, back returns to it. Setting selectedItemId also runs
     * onNavigationItemSelected, which restores the icons; its second navigateTo is skipped because
     * the tab already matches. On the dashboard, the first press arms backPressed and shows a
     * toast, and a second press within 2000 ms finishes and ends the process.
     */
    override fun onBackPressed() {

        if (_vm.currentTab.value != Page.DASHBOARD) {
            navigateTo(Page.DASHBOARD)
            bottomNavigation.selectedItemId = R.id.menu_home
        } else {
            if (backPressed) {
                finish()
                System.exit(0)
            } else {
                backPressed = true
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
                Handler().postDelayed({
                    clearBackPressed()
                }, 2000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user id and the user, device and token properties are read from SessionManager at
        // creation, so analytics events from this activity are tied to the current session.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        analyticsParams.putString("Class", "MainActivity")
        firebaseAnalytics.logEvent("MainActivity", analyticsParams)
        firebaseAnalytics.setUserId(SessionManager.instance.userName)
        firebaseAnalytics.setUserProperty("user_id", SessionManager.instance.userName)
        firebaseAnalytics.setUserProperty("device_id", SessionManager.instance.deviceId)
        firebaseAnalytics.setUserProperty("firebase_token", SessionManager.instance.fcmToken)
        // ViewModelProviders scopes both view models to this activity, so they outlive
        // configuration changes; helper needs _vm, so it is created after.
        _vm = ViewModelProviders.of(this).get(MainViewModel::class.java)
        _cVm = ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
        helper = InfoPopUpController(this, this, _vm)
        invoiceNoDao = AppDatabase.getInstance(application).productDao()

        // The builder picks the implementation for the API level: older devices get a no-op one, so
        // the checks in handleShowCase read as unavailable.
        fingerprintAuth = Goldfinger.Builder(this).setLogEnabled(false).build()
        // setContentView must come before any synthetic view access such as vToolbar or
        // bottomNavigation, which would not resolve earlier.
        setContentView(R.layout.activity_main)
        setSupportActionBar(vToolbar)
        vToolbar.navigationIcon = null
        val shape = FocusShape.CIRCLE

        bottomNavigation.setOnNavigationItemSelectedListener(this)

        // These ids are menu item ids whose item views the BottomNavigationView creates; the casts
        // fail if the layout's menu lacks one of them.
        val menuHome = findViewById<View>(R.id.menu_home) as BottomNavigationItemView
        val menuWithdrawal = findViewById<View>(R.id.menu_withdrawal) as BottomNavigationItemView
        val menuWallet = findViewById<View>(R.id.menu_wallet) as BottomNavigationItemView
        val menuInvoice = findViewById<View>(R.id.menu_invoice) as BottomNavigationItemView
        val menuMore = findViewById<View>(R.id.menu_more) as BottomNavigationItemView

        // Each mark circles one tab item, inflates layout_animated_view with its own click
        // listener, and shows once under its own id.
        fancyView =
            FancyShowCaseView.Builder(this@MainActivity)
                .focusOn(menuWithdrawal)
                .customView(R.layout.layout_animated_view, WithdrawalClickListener(this@MainActivity))
                .enableAutoTextPosition()
                .showOnce(showCaseIdPrefix)
                .focusShape(shape)
                .build()

        fancyView2 =
            FancyShowCaseView.Builder(this@MainActivity)
                .focusOn(menuWallet)
                .customView(R.layout.layout_animated_view, WalletClickListener(this@MainActivity))
                .enableAutoTextPosition()
                .showOnce(showCaseIdPrefix + 2)
                .focusShape(shape)
                .build()

        fancyView3 =
            FancyShowCaseView.Builder(this@MainActivity)
                .focusOn(menuInvoice)
                .customView(R.layout.layout_animated_view, HistoryClickListener(this@MainActivity))
                .enableAutoTextPosition()
                .showOnce(showCaseIdPrefix + 3)
                .focusShape(shape)
                .build()

        fancyView4 =
            FancyShowCaseView.Builder(this@MainActivity)
                .focusOn(menuMore)
                .customView(R.layout.layout_animated_view, AccountClickListener(this@MainActivity))
                .enableAutoTextPosition()
                .showOnce(showCaseIdPrefix + 4)
                .focusShape(shape)
                .build()

        queue = FancyShowCaseQueue()
            .add(fancyView)
            .add(fancyView2)
            .add(fancyView3)
            .add(fancyView4)
        // Set before show: with every coach mark shown once already, the queue completes inside show.
        queue.completeListener =
            CompletionListener(this@MainActivity)
        queue.show()

        // The stored "VALUE_CASE" integer, default 0, goes to setTabIndex before the observers are
        // attached.
        _vm.setTabIndex(SessionManager.instance.prefs.getInt("VALUE_CASE", 0))

        // LiveData delivers to these observers once the activity is started, so phoneNumber,
        // assigned below, is already set when handleShowCase first runs.
        _vm.currentTab.observe(this) {
            handlePage(it)
        }
        phoneNumber = SessionManager.instance.noHp
        _vm.tabIndex.observe(this) {
            handleShowCase(it)
        }

        // Resume a page that was queued before the app was opened (e.g. from a notification)
        if (invoiceNoDao.getCurrent() != null) {
            // VARIANT and DIRECT_INVOICE leave the stored row in place, every other handled type
            // clears the table before starting its screen, and an unmatched type does nothing.
            val c: PendingPage? = invoiceNoDao.getCurrent()
            c?.let {
                val type = it.type
                if (type == "VARIANT") {
                    val merchantId: String? = it.merchantId
                    val variantId: String? = it.variantId
                    val storeId: String? = it.storeId
                    val intent =
                        Intent(this, CatalogSingleVariantActivity::class.java)
                    intent.putExtra("merchantId", merchantId)
                    intent.putExtra("variantId", variantId)
                    intent.putExtra("storeId", storeId)
                    startActivity(intent)
                    this.overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (type == "DIRECT_INVOICE") {
                    // reffId becomes the merchant transaction number with an empty transactionNo,
                    // and typeInvoice always equals "DIRECT_INVOICE" in this branch, since it is
                    // read from the same field.
                    val merTrxNum: String? = it.reffId
                    val typeInvoice: String? = it.type
                    val intent2 =
                        Intent(this, DetailInvoiceOrderActivity2::class.java)
                    intent2.putExtra("transactionNo", "")
                    intent2.putExtra("merchantTransactionNumber", merTrxNum)
                    intent2.putExtra("order", true)
                    intent2.putExtra("isDirect", true)
                    intent2.putExtra("typeInvoice", typeInvoice)
                    startActivity(intent2)
                    this.overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (type == "BAYARIND_SHOP") {
                    // The table is cleared first; the web view then opens a page whose address
                    // comes from the "ewallet.shop.url" system property or its default, with the
                    // session phone number and access key as query values.
                    invoiceNoDao.clearAll()
                    val string =
                        System.getProperty("ewallet.shop.url", "https://membership.portal.example") + "/#/widget/merchant?phoneNumber=" + SessionManager.instance.noHp + "&bayarindAccess=" + SessionManager.instance.accessKey + "&bayarindKey=" + "YOUR_WIDGET_KEY"
                    val intent2 =
                        Intent(this, WebViewActivity::class.java)
                    intent2.putExtra("url", string)
                    intent2.putExtra("title", "")
                    intent2.putExtra("isHideToolbar", false)
                    intent2.putExtra("isUseBack", true)
                    intent2.putExtra("isUseDynamicTitle", true)
                    intent2.putExtra("reffIdNotif", "")
                    startActivity(intent2)
                    this.overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (type == "WEBVIEW") {
                    invoiceNoDao.clearAll()
                    // For this type, reffId holds the page address and variantId carries the
                    // reference passed on as reffIdNotif.
                    val webViewUrl: String? = it.reffId
                    val reffIdNotif: String? = it.variantId
                    val intent2 =
                        Intent(this, WebViewActivity::class.java)
                    intent2.putExtra("url", webViewUrl)
                    intent2.putExtra("title", "Loading ...")
                    intent2.putExtra("isHideToolbar", false)
                    intent2.putExtra("isUseBack", true)
                    intent2.putExtra("isUseDynamicTitle", true)
                    intent2.putExtra("reffIdNotif", reffIdNotif)
                    startActivity(intent2)
                    this.overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (type == "LIMIT_TOP_UP") {
                    invoiceNoDao.clearAll()
                    val intent3 =
                        Intent(this, TopUpActivity2::class.java)
                    startActivity(intent3)
                    this.overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (type == "UPGRADE_ACCOUNT_ACCEPTED") {
                    invoiceNoDao.clearAll()
                    val intent3 = Intent(this, DetailNotifUAActivity::class.java)
                    startActivity(intent3)
                    this.overridePendingTransition(R.anim.enter, R.anim.exit)
                } else if (type == "OPEN_CATALOG") {
                    invoiceNoDao.clearAll()
                    // A null or blank reffId, or a code BarcodeParser cannot parse, opens nothing,
                    // and the table is already cleared by then.
                    val argQrCatalog: String? = it.reffId
                    if (!argQrCatalog.isNullOrBlank()) {
                        val qrCatalog: QRCatalog? = BarcodeParser.parseQrCode(argQrCatalog)
                        qrCatalog?.let { qr ->
                            if (_cVm.getCarts().size > 0) {
                                val id: String = _cVm.getCarts()[0].storeId
                                val oldPointId = _cVm.getCarts()[0].pointId
                                val qrStoreId = qr.storeId
                                val qrPointId = qr.pointId
                                Timber.d("isOrderQR2$qr")
                                Timber.d("pointId$oldPointId")
                                Timber.d("isOrderQR2$qrStoreId")
                                // On "Oke" the whole cart is deleted before the catalog opens for
                                // the new store; the cancel lambda is empty, so "Cancel" keeps the
                                // cart and stays here.
                                if (id != qr.storeId) {
                                    AlertDialogs.openDialogWithCancel(
                                        AlertDialogs.AlertType.SUCCESS,
                                        AlertDialogs.AlertStyle.CONFIRM,
                                        "Do you want to change restaurant?",
                                        "When you change restaurants, your previous menu that you have selected will be deleted",
                                        "Oke",
                                        "Cancel",
                                        supportFragmentManager,
                                        {
                                            _cVm.deleteAllCart()
                                            CatalogPosActivity.start(this, qr)
                                        },
                                        {

                                        })
                                } else {
                                    // Same store but a different point: the cart is likewise
                                    // deleted only after the user confirms.
                                    if (oldPointId != qrPointId) {
                                        AlertDialogs.openDialogWithCancel(
                                            AlertDialogs.AlertType.SUCCESS,
                                            AlertDialogs.AlertStyle.CONFIRM,
                                            "Want to make new order?",
                                            "When you make new order, your previous menu will be change",
                                            "Oke",
                                            "Cancel",
                                            supportFragmentManager,
                                            {
                                                _cVm.deleteAllCart()
                                                CatalogPosActivity.start(this, qr)
                                            },
                                            {

                                            })
                                    } else {
                                        // Same store and point keep the existing cart and open the
                                        // catalog with the parsed QR as the "qrCatalog" extra.
                                        val intent2 =
                                            Intent(this, CatalogPosActivity::class.java)
                                        intent2.putExtra("qrCatalog", qr)
                                        startActivity(intent2)
                                        this.overridePendingTransition(R.anim.enter, R.anim.exit)
                                    }
                                }
                            } else {
                                // An empty cart needs no confirmation and goes straight to the
                                // catalog.
                                val intent2 = Intent(this, CatalogPosActivity::class.java)
                                intent2.putExtra("qrCatalog", qr)
                                startActivity(intent2)
                                this.overridePendingTransition(R.anim.enter, R.anim.exit)
                            }
                        }
                    }
                } else if (type == "CART_ORDER") {
                    // The table is cleared, but c is still held in memory, so the whole
                    // PendingPage is passed to PendingCartActivity as "pendingPage".
                    invoiceNoDao.clearAll()
                    val intent2 = Intent(this, PendingCartActivity::class.java)
                    intent2.putExtra("pendingPage", c)
                    startActivity(intent2)
                }
            }
        }
    }


    /**
     * A null itemIconTintList makes the bar draw each drawable's own colours, which is what lets
     * the plain and clicked icons set in onNavigationItemSelected look different.
     */
    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()

        bottomNavigation.itemIconTintList = null

        findViewById<View>(R.id.menu_more) as BottomNavigationItemView
    }

    /**
     * NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, and finishAffinity
     * then closes the source and the activities below it in its task.
     */
    companion object {
        fun launch(source: Activity) {
            val intent = Intent(source, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            source.startActivity(intent)
            source.overridePendingTransition(R.anim.enter, R.anim.exit)
            ActivityCompat.finishAffinity(source)
        }
    }

    /**
     * Writes currentTab only when it changes, so selecting the current page again does not rebuild
     * its fragment; the observer in onCreate then calls handlePage. Setting the value this way
     * must happen on the main thread.
     */
    fun navigateTo(index: Page) {
        if (_vm.currentTab.value != index) {
            _vm.currentTab.value = index
        }
    }
}

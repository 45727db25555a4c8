/*
 * Shows game voucher products in a three-column grid and filters them through a search text
 * watcher. On start it logs a screen view and observes the view model's feature list, opening a
 * dialog when a PPOB feature is switched off. The four products are built here. The same list
 * backs the adapter and is copied into searchResults. Tapping a row passes its GameProduct to the
 * select callback built from this activity.
 */
package net.velrolia.ewallet.ui.ppob

import timber.log.Timber
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.activity_games.*
import net.velrolia.ewallet.R
import n.c.a.x.ppob.GamesSearchWatcher
import n.c.a.x.ppob.GamesSelectLambda
import n.c.a.x.ppob.PpobViewModel
import app.core.SessionManager
import app.util.getProductIcon
import app.model.GameProduct
import app.net.model.ApiResponse2
import app.model.response.ActiveFeature
import app.ui.LockScreenActivity
import app.ui.dialog.DialogUtils
import app.ui.dialog.InfoDialogFragment
import net.velrolia.ewallet.ui.main.MainActivity
import org.json.JSONObject

class GamesActivity : LockScreenActivity() {

    /**
     * The adapter holds games by reference, and searchResults starts as a copy of it.
     */
    var games = arrayListOf<GameProduct>()
    var searchResults = arrayListOf<GameProduct>()

    lateinit var _vm: PpobViewModel

    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Builds the screen_view parameters and logs them once each time the activity is created.
        Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, "Games")
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, "Games Class")
        }.also {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, it)
        }

        _vm = ViewModelProviders.of(this).get(PpobViewModel::class.java)

        vToolbar.setNavigationOnClickListener { onNavigationClick(it) }
        vProgressBar.isVisible = false
        vBtnCancel.isVisible = false

        // The activity is the lifecycle owner, so results are delivered only while it is active.
        // Each emission goes to onGamesResult.
        _vm.getCategories().observe(this, Observer {
            onGamesResult(it)
        })

        // The products are fixed in code, and productCode selects each row's icon through
        // getProductIcon.
        games = arrayListOf(
            GameProduct(gameName = "Mobile Legends by Unipin", productCode = "MOBILE LEGEND", company = "UNIPIN"),
            GameProduct(gameName = "PUBG by Unipin", productCode = "PUBG", company = "UNIPIN"),
            GameProduct(gameName = "Garena by Unipin", productCode = "GARENA", company = "UNIPIN"),
            GameProduct(gameName = "UniPin", productCode = "UNIPIN", company = "UNIPIN")
        )

        recyclerView.layoutManager = GridLayoutManager(applicationContext, 3)
        val adapter = GameAdapter(games, GamesSelectLambda(this))
        recyclerView.adapter = adapter

        // Copies all four games into searchResults and then refreshes the adapter, which still
        // reads from games.
        with(searchResults) {
            addAll(games)
            adapter.notifyDataSetChanged()
        }

        vBtnCancel.setOnClickListener { onSearchClearClick(it) }
        // GamesSearchWatcher receives this activity and the adapter. Clearing the text with the
        // cancel button fires the same watcher.
        vSearch.addTextChangedListener(GamesSearchWatcher(this, adapter))
    }

    /**
     * Null emissions are ignored. On SUCCESS, each entry whose type is "PPOB" and whose status is
     * false opens a dialog: a null code gives the generic unavailable dialog, code "01" gives the
     * cut-off info dialog, and any other code gives the unavailable dialog. Several such entries
     * each open their own dialog. ERROR is only logged, and other statuses do nothing.
     */
    private fun onGamesResult(response: ApiResponse2<*>?) {
        if (response == null) return

        when (response.status) {
            ApiResponse2.Status2.SUCCESS -> {
                // The data is cast unchecked to a list of ActiveFeature; a null list does nothing.
                with(response.data as List<ActiveFeature>?){
                    this?.forEach {
                        if (it.type == "PPOB") {
                            if (!it.status) {
                                if (it.code == null) {
                                    DialogUtils.showUnavailableDialog(supportFragmentManager)
                                } else {
                                    Timber.d("masuk 1")
                                    // The code was already checked non-null above, so the elvis
                                    // return only skips this entry.
                                    val code = it.code ?: return@forEach
                                    Timber.d("masuk 2")
                                    when (code) {
                                        "01" -> {
                                            Timber.d("masuk 3")
                                            // Default English cut-off text, kept when the
                                            // description gives no localized text.
                                            var messages = "Sorry, the transaction cannot be processed because the Cut Off is from 23.00 - 00.30. Please try again after Cut Off"
                                            try {
                                                // The description is read as a JSON object with "IN"
                                                // and "EN" keys. Language "in" picks IN and any
                                                // other picks EN. For example, {"IN":"a","EN":"b"}
                                                // under "en" shows "b". A missing key or an
                                                // unparsable description throws into the catch.
                                                val obj = JSONObject(it.description)
                                                messages =
                                                    if (SessionManager.get().getLanguage() == "in") {
                                                        if (obj.getString("IN") != null)
                                                            obj.getString("IN")
                                                        else
                                                            messages

                                                    } else {
                                                        if (obj.getString("EN") != null)
                                                            obj.getString("EN")
                                                        else
                                                            messages
                                                    }
                                            } catch (e: Exception) {
                                                // The catch leaves messages at the default text.
                                                messages
                                            }
                                            val ya = getString(R.string.lbl_oke)
                                            // The trailing lambda is the button action; it opens
                                            // MainActivity from this activity.
                                            InfoDialogFragment.showInfoDialog(
                                                supportFragmentManager,
                                                "Information",
                                                messages,
                                                ya
                                            ) {
                                                MainActivity.launch(this@GamesActivity)
                                            }
                                        }
                                        else -> {
                                            Timber.d("masuk 4")
                                            DialogUtils.showUnavailableDialog(supportFragmentManager)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                // Errors are only logged and no dialog is shown.
                Timber.d("ERROR RESACTIVEFEATURE " + response.message)
            }
            else -> {
            }
        }
    }

    private fun onSearchClearClick(v: View) {
        vSearch.setText(null)
    }

    private fun onNavigationClick(v: View) {
        super.onBackPressed()
    }

    /**
     * Shows one row per GameProduct in data, with the adapter position used as the list index.
     * Taps are forwarded to callback.
     */
    class GameAdapter(private val data: ArrayList<GameProduct>, private val callback: (GameProduct) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_games_voucher, parent, false)
            return GameViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Every bind sets a fresh click listener, so a recycled row always reports the product now
         * bound to it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = data[position]
            val cb = callback
            with(holder as GameViewHolder) {
                titleView.text = item.gameName
                iconView.setImageResource(getProductIcon(item.productCode))
                itemView.setOnClickListener {
                    cb(item)
                }
            }
        }

        /**
         * The name and icon views are looked up once per inflated row, so binding does not search
         * the layout again.
         */
        class GameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView = view.findViewById<TextView>(R.id.vName)
            val iconView = view.findViewById<ImageView>(R.id.vIcon)
        }
    }
}

/*
 * Shows a confirmation screen for a favorite PPOB entry passed in by the launching intent. A
 * button expands and collapses a detail section, and swipe-to-refresh reruns init, which resets
 * amount and note and rebinds every listener.
 */
package net.velrolia.ewallet.ui.ppob

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_confirm_page.*
import net.velrolia.ewallet.R
import n.c.a.x.ppob.PpobViewModel
import app.model.FavoritePpob
import app.ui.LockScreenActivity

class ConfirmPageActivity : LockScreenActivity() {

    lateinit var viewModel: PpobViewModel

    private var amount = 0.0
    private var note: String? = ""
    lateinit var favoritePpob: FavoritePpob

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_page)

        init()
    }

    fun init() {
        // The intent must carry a FavoritePpob under "favoritePpob"; if the extra is missing the
        // value is null and the non-null cast throws.
        favoritePpob =
        intent.extras?.getSerializable("favoritePpob") as FavoritePpob
        viewModel = ViewModelProviders.of(this).get(PpobViewModel::class.java)

        // The spinner is cleared at once, so a refresh that calls init ends at once, with details
        // collapsed and the button label reset.
        vSwipe.isRefreshing = false
        vToolbar.setNavigationOnClickListener { onNavigationClick(it) }
        lytPeriod.isVisible = false
        lytDetail.isVisible = false
        vTitleBtn.text = getString(R.string.lbl_show_detail)
        btnShowhide.setOnClickListener { onShowHideClick(it) }
        vSwipe.setOnRefreshListener { onRefresh() }

        amount = 0.0
        note = null
    }

    private fun onRefresh() {
        init()
    }

    private fun onShowHideClick(v: View) {
        // The toggle follows the current label. While it reads "Show Detail" the section opens and
        // the label switches to hide; any other text collapses it.
        if (vTitleBtn.text == "Show Detail") {
            lytDetail.isVisible = true
            vTitleBtn.text = getString(R.string.lbl_hide_detail)
        } else {
            lytDetail.isVisible = false
            vTitleBtn.text = getString(R.string.lbl_show_detail)
        }
    }

    private fun onNavigationClick(v: View) {
        // Back navigation goes straight to the default back handling, which closes this screen.
        super.onBackPressed()
    }
}

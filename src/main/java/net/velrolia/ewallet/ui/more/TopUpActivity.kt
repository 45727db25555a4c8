/*
 * Shows top-up instructions in collapsible sections and fills the account-number fields from the
 * user loaded for the current phone. onCreate sets the layout, gets the PhoneViewModel, and wires
 * each header button to toggleSection with its caret and layout. It then maps the view model's
 * phone LiveData through loadByPhone and observes the result with bindAccountNumbers. Each
 * delivered response rewrites every number and its copy-on-tap listener, and tapping a number
 * copies its text and shows a short toast.
 */
package net.velrolia.ewallet.ui.more

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.ClipboardManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import app.util.getDrawableCompat
import app.model.User
import app.net.model.ApiResponse2
import app.ui.LockScreenActivity
import app.more.PhoneViewModel
import kotlinx.android.synthetic.main.activity_topup.*
import net.cachapa.expandablelayout.ExpandableLayout
import net.velrolia.ewallet.App
import net.velrolia.ewallet.R
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Transformations

class TopUpActivity : LockScreenActivity() {
    /**
     * Assigned in onCreate before the observer is set up; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _vm: PhoneViewModel

    private fun bindAccountNumbers(resource: ApiResponse2<User>?) {
        // A null response or null data leaves every field unchanged; non-null data of another type
        // throws.
        val user = resource?.data ?: return
        // Each number is a fixed prefix followed by user.noHp, so noHp "0812" gives "392180812"
        // here and "84690812" for the last four fields. Each listener reads the view's text at tap
        // time, not the value built here.
        vBcaAtm.text = "39218${user.noHp}"
        vBcaAtm.setOnClickListener { copyToClipboard(vBcaAtm.text.toString()) }

        vBcaApp.text = "39218${user.noHp}"
        vBcaApp.setOnClickListener { copyToClipboard(vBcaApp.text.toString()) }

        vBcaKlik.text = "39218${user.noHp}"
        vBcaKlik.setOnClickListener { copyToClipboard(vBcaKlik.text.toString()) }

        vBcaSim.text = "39218${user.noHp}"
        vBcaSim.setOnClickListener { copyToClipboard(vBcaSim.text.toString()) }

        vPermataNet.text = "8469${user.noHp}"
        vPermataNet.setOnClickListener { copyToClipboard(vPermataNet.text.toString()) }

        vPermataMobile.text = "8469${user.noHp}"
        vPermataMobile.setOnClickListener { copyToClipboard(vPermataMobile.text.toString()) }

        vPermataAtm.text = "8469${user.noHp}"
        vPermataAtm.setOnClickListener { copyToClipboard(vPermataAtm.text.toString()) }

        vBersamaAtm.text = "8469${user.noHp}"
        vBersamaAtm.setOnClickListener { copyToClipboard(vBersamaAtm.text.toString()) }
    }

    /**
     * The layout is toggled before isExpanded is read, so the icon shows the new state: drop-down
     * once expanded and drop-up once collapsed.
     */
    fun toggleSection(view: AppCompatImageView, layout: ExpandableLayout) {
        layout.toggle()
        view.setImageResource(if (layout.isExpanded) R.drawable.ic_arrow_drop_down_black_24dp else R.drawable.ic_arrow_drop_up_black_24dp)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topup)
        _vm = ViewModelProviders.of(this).get(PhoneViewModel::class.java)

        setSupportActionBar(vToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
        // Calls super.onBackPressed directly, so any back handling overridden in this class is
        // skipped for the toolbar arrow.
        vToolbar.setNavigationOnClickListener { super.onBackPressed() }

        vBtnBca.setOnClickListener {
            toggleSection(vCaretBca, vCollapseBca)
        }

        vBtnPermata.setOnClickListener {
            toggleSection(vCaretPermata, vCollapsePermata)
        }

        vBtnBersama.setOnClickListener {
            toggleSection(vCaretBersama, vCollapseBersama)
        }

        vBtnBcaAtm.setOnClickListener {
            toggleSection(vCaretBcaAtm, vCollapseBcaAtm)
        }

        vBtnBcaKlik.setOnClickListener {
            toggleSection(vCaretBcaKlik, vCollapseBcaKlik)
        }

        vBtnBcaApp.setOnClickListener {
            toggleSection(vCaretBcaApp, vCollapseBcaApp)
        }

        vBtnBcaSim.setOnClickListener {
            toggleSection(vCaretBcaSim, vCollapseBcaSim)
        }

        vBtnPermataNet.setOnClickListener {
            toggleSection(vCaretBcaNet, vCollapsePermataNet)
        }

        vBtnPermataMobile.setOnClickListener {
            toggleSection(vCaretPermataMobile, vCollapsePermataMobile)
        }

        vBtnPermataAtm.setOnClickListener {
            toggleSection(vCaretPermataAtm, vCollapsePermataAtm)
        }

        // Each new phone value calls loadByPhone, and its LiveData replaces the previous source.
        // Responses reach bindAccountNumbers only while this activity's lifecycle is active.
        Transformations.switchMap(_vm.phoneLiveData) {
            _vm.loadByPhone(it)
        }.observe(this, this::bindAccountNumbers)
    }

    fun copyToClipboard(text: String) {
        // Uses the application context rather than the activity. Setting text replaces whatever
        // the clipboard held before.
        val clipboard = App.context.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.text = text
        Toast.makeText(App.context, "Text berhasil di salin", Toast.LENGTH_SHORT).show()
    }
}

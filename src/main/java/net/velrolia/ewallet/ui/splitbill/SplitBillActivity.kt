/*
 * Lets the user enter a bill total, choose manual or even splitting, and add people who each get
 * an even share. A person comes either from ListContactActivity via an activity result or from a
 * number typed into a custom dialog. Both paths end in addContact, which looks the number up
 * through UserInfoResource. onContactLookupResult drops duplicates and the user's own number, then
 * hands the result to a callback. That callback appends it to contacts and re-inflates every row
 * with floor(total / count). The total field is parsed with dots stripped, both for validation and
 * for the share.
 */
package net.velrolia.ewallet.ui.splitbill

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.util.CurrencyTextWatcher
import app.core.SessionManager
import app.util.getDrawableCompat
import app.util.loadAvatar
import app.model.Contact
import app.net.model.ApiResponse2
import app.model.response.UserInfo
import app.ewallet.repository.UserInfoResource
import app.util.showDialog
import app.ui.LockScreenActivity

import kotlinx.android.synthetic.main.activity_split_bill.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.transfer.ListContactActivity

class SplitBillActivity : LockScreenActivity() {

  /**
   * Holds each accepted lookup result in insertion order. vContactList rows are rebuilt from it on
   * every addition.
   */
  val contacts = ArrayList<UserInfo>()

  private lateinit var viewModel: SplitBillViewModel

  /**
   * 0 means no type has been picked yet, 1 manual and 2 even. Only onAddContactClicked reads it.
   */
  private var splitType = 0
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_split_bill)
    viewModel = ViewModelProviders.of(this).get(SplitBillViewModel::class.java)
    setSupportActionBar(vToolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setDisplayShowHomeEnabled(true)
    vToolbar.navigationIcon = getDrawableCompat(this, R.drawable.ic_arrow_back_white_18dp)
    vToolbar.setNavigationOnClickListener { onNavigationClicked(this, it) }
    vProgress.visibility = View.GONE
    vNoHistory.visibility = View.GONE
    vError.visibility = View.GONE

    vTotal.addTextChangedListener(CurrencyTextWatcher(vTotal))
    vTotal.setText("20000")
    vSplitTypeRb.setOnCheckedChangeListener { radioGroup, checkId ->
      onSplitTypeChanged(this, radioGroup, checkId)
    }
    vBtnAddContact.setOnClickListener { onAddContactClicked(this, it) }
  }

  private fun onAddContactClicked(activity: SplitBillActivity, view: View) {
    // Stays true only when both checks pass, and only then does the chooser open. Each failing
    // check shows its own dialog, so two dialogs can appear.
    var error = true

    // Empty text counts as 0.0. Otherwise dots are removed, e.g. "9.500" becomes 9500.0, which is
    // below 10000 and is rejected.
    if ((if (vTotal.text.toString() == "") 0.0 else vTotal.text.toString().replace(".", "").toDouble()) < 10000.0) {
      activity.showDialog("Split Bill", "Minimal tagihan adalah 10.0000")
      error = false
    }

    if (splitType == 0) {
      activity.showDialog("Split Bill", "Tipe split bill harus diisi")
      error = false
    }

    if (error) {
      val items = arrayOf<CharSequence>("Kontak", "Masukkan Nomor")
      val builder = AlertDialog.Builder(this)

      // which is the index into items. 0 opens the contact picker and 1 opens the manual-number
      // dialog.
      val positiveButton = DialogInterface.OnClickListener { dialog, which ->
        when (which) {
          0 -> {
            // Request code 122 is the one onActivityResult checks for.
            this@SplitBillActivity.startActivityForResult(Intent(this@SplitBillActivity, ListContactActivity::class.java), 122)
            activity.overridePendingTransition(R.anim.enter, R.anim.exit)
            dialog.dismiss()
          }
          1 -> {
            val inputDialog = Dialog(activity)
            inputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            inputDialog.setContentView(R.layout.dialog_input_contact)

            val btnSave = inputDialog.findViewById<View>(R.id.btn_save) as Button
            val btnCancel = inputDialog.findViewById<View>(R.id.btn_cancel) as Button
            val btnClose = inputDialog.findViewById<View>(R.id.btn_close) as ImageView
            val etNumber = inputDialog.findViewById<View>(R.id.vNumber) as EditText

            // Save dismisses the dialog and passes the raw text straight to addContact. The number
            // is only checked by the lookup.
            btnSave.setOnClickListener(View.OnClickListener { onManualNumberConfirmed(inputDialog, activity, etNumber, it) })

            btnCancel.setOnClickListener { onCancelDialogClicked(inputDialog, it) }

            btnClose.setOnClickListener { onCloseDialog(inputDialog, it) }
            inputDialog.show()
            dialog.dismiss()
          }
          else -> {
            dialog.dismiss()
          }
        }
      }

      val negativeButton = DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }

      builder.setCancelable(false)
      builder.setTitle("Pilih opsi anda:")
      builder.setItems(items, positiveButton)
      builder.setNegativeButton(this.getString(R.string.lbl_no), negativeButton)

      val dialog: AlertDialog = builder.create()
      dialog.show()
    }
  }

  private fun onSplitTypeChanged(activity: SplitBillActivity, group: RadioGroup, checkedId: Int) {
    when (checkedId) {
      R.id.typeManual -> {
        splitType = 1
      }
      R.id.typeRata -> {
        splitType = 2
      }
      else -> {
        // Nothing to do
      }
    }
  }

  private fun onNavigationClicked(activity: SplitBillActivity, view: View) {
    activity.supportFinishAfterTransition()
  }

  // MANUAL NUMBER STUFF - START

  private fun onCancelDialogClicked(dialog: Dialog, view: View) {
    dialog.dismiss()
  }

  private fun onManualNumberConfirmed(dialog: Dialog, activity: SplitBillActivity, etNumber: EditText, view: View) {
    dialog.dismiss()
    activity.addContact(etNumber.text.toString())
  }

  private fun addContact(phoneNumber: String) {
    // Runs only for a lookup result that passed the duplicate and self checks. It appends the
    // contact and redraws every row, so all shares are recomputed.
    val addContactView: (UserInfo) -> Unit = { uInfo ->
      contacts.add(uInfo)
      val activity = this
      val li = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      activity.vContactList.removeAllViews()
      if (activity.contacts.size > 0) {
        val editValue =
          if (vTotal.text.toString() == "")
            0.0
          else
            vTotal.text.toString().replace(".", "").toDouble()
        // The even share is rounded down. For example, 20000 split among 3 contacts puts 6666 in
        // each row.
        val nilai = Math.floor(editValue / activity.contacts.size).toInt()
        activity.contacts.forEach { contact ->
          val myView = li.inflate(R.layout.row_contact_content, null)!!
          val contactNameTxt = myView.findViewById<View>(R.id.contactNameTxt) as TextView
          val splitValueEdt = myView.findViewById<View>(R.id.splitValueEdt) as EditText
          val avatarImg = myView.findViewById<View>(R.id.avatarImg) as ImageView
          val closeLayout = myView.findViewById<View>(R.id.closeLayout) as LinearLayout
          // Each row is tagged with its contact's phone number.
          myView.tag = "view-${contact.noHp}"
          splitValueEdt.setText(nilai.toString())
          contactNameTxt.text = contact.name
          activity.vContactList.addView(myView)
          avatarImg.loadAvatar(
            activity,
            contact.noHp,
            placeholderRes = R.drawable.ic_account_circle_primary_24dp
          )
        }
      }



    }
    val repository = viewModel.repository
    // Each call creates a new resource plus an observer tied to this activity's lifecycle.
    // Loading, success and error states are reported to onContactLookupResult.
    UserInfoResource(repository, phoneNumber, repository.appExecutors).liveData
      .observe(this, Observer { onContactLookupResult(this, addContactView, it) })
  }

  private fun onContactLookupResult(
    activity: SplitBillActivity,
    function: (UserInfo) -> Unit,
    response: ApiResponse2<UserInfo>?
  ) {
    // A null response falls into the else branch and does nothing.
    when (response?.status) {
      ApiResponse2.Status2.LOADING -> {
        activity.showLoading(true)
      }
      ApiResponse2.Status2.SUCCESS -> {
        val data = response?.data
        activity.showLoading(false)
        if (data != null) {
          var isAdded = false

          // Duplicates are detected by comparing noHp with the contacts already added.
          activity.contacts.forEach{
            if(data.noHp == it.noHp)
              isAdded = true
          }

          if (isAdded){
            activity.showDialog("Split Bill", "Nomor telepon sudah ditambahkan")
          }

          if(!isAdded){
            // The number in the current SessionManager session is rejected.
            val isSelf = data.noHp == SessionManager.getInstance().noHp
            if(isSelf)
            {
              activity.showDialog("Split Bill", "Nomor telepon tidak valid")
            }
            if(!isSelf)
              function(data)

          }

        }
      }

      ApiResponse2.Status2.ERROR -> {
        activity.showLoading(false)
        // Shows the response message under the "Kontak" title.
        activity.showDialog("Kontak", response?.message)
      }
        else -> {}
    }
  }

  private fun onCloseDialog(dialog: Dialog, view: View) {
    dialog.dismiss()
  }
  // MANUAL NUMBER STUFF - END

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
      // Spaces and hyphens are removed from the picked number, e.g. "012-34 56" becomes "0123456".
      val number: String = (data?.getSerializableExtra("contact") as Contact)
        .phoneNumber?.replace(" ", "")?.replace("-", "")!!
      if (number.startsWith("+")) {
        // For a number starting with '+', the first three characters are taken and every
        // occurrence of them is replaced with "0", e.g. "+12345" becomes "0345".
        val s = number.substring(0, 3)

        val phone = number.replace(s, "0")
        addContact(phone)
      } else
        addContact(number)
    }
  }

  /**
   * Switches between the spinner and the content. The empty and error views stay hidden in both
   * states.
   */
  private fun showLoading(show: Boolean) {
      if(show){
      vProgress.visibility = View.VISIBLE
      vNoHistory.visibility = View.GONE
      vError.visibility = View.GONE
        vContent.visibility = View.GONE
    } else {
      vProgress.visibility = View.GONE
      vNoHistory.visibility = View.GONE
      vError.visibility = View.GONE
        vContent.visibility = View.VISIBLE
    }
  }
}

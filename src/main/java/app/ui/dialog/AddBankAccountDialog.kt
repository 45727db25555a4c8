/*
 * Shows a dialog where the user picks a bank, enters an account number and account name, and saves
 * them after entering a PIN. onActivityCreated wires up the bank list, the buttons and the text
 * watchers, and observes session data, which fills the account name from the user's profile. Save
 * validates both fields, then opens a PIN dialog. Its callback calls addBankAccount, and
 * handlePinResult observes the result: the button spinner toggles, and success invokes
 * successCallback and dismisses the dialog. selectedBank links the adapter's selection callback to
 * the save path; while it is null, saving does nothing.
 */
package app.ui.dialog

import es.dmoral.toasty.Toasty
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.User
import app.more.SessionViewModel
import app.net.model.ApiResponse2
import app.util.hideFragmentKeyboard
import app.util.showFragmentDialogWithDefaults
import app.util.toEditable
import kotlinx.android.synthetic.main.dialog_add_bank_account.*
import kotlinx.android.synthetic.main.row_bank.view.*
import net.velrolia.ewallet.R

/**
 * A simple [Fragment] subclass.
 */
class AddBankAccountDialog : DialogFragment() {

    /**
     * newInstance creates and shows the dialog instead of returning it. The callback is assigned
     * before show, so it is in place before any result can arrive.
     */
    companion object {
        fun newInstance(fm: FragmentManager, callback: () -> Unit) {
            val dialog = AddBankAccountDialog().apply {
                successCallback = callback
            }
            dialog.show(fm, "DIALOG_ADD_BANK")
        }
    }

    /**
     * Invoked only when addBankAccount reports SUCCESS, just before dismiss.
     */
    var successCallback: (() -> Unit)? = null
    /**
     * Set by the adapter callback. While it is null, onSaveClicked can pass validation and still
     * open no PIN dialog.
     */
    var selectedBank: AvailableBank? = null
    private lateinit var addBankViewModel: AccountViewModel
    private lateinit var profileViewModel: SessionViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both view models are requested with this dialog as the owner, so their scope is the
        // dialog fragment and not the host activity.
        addBankViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
        profileViewModel = ViewModelProviders.of(this).get(SessionViewModel::class.java)
        // Both labels start hidden. The text watchers and the validation in onSaveClicked show
        // them again.
        vLIAccountNo.visibility = View.GONE
        vLIAccountName.visibility = View.GONE
        vListBank.layoutManager = LinearLayoutManager(requireContext())
        vListBank.setHasFixedSize(true)
        vListBank.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // There is a single bank entry. Because the adapter reports every bound row as selected,
        // selectedBank becomes this entry once the list binds.
        vListBank.adapter = BankAdapter(
            listOf(
                AvailableBank("1", "BCA", R.drawable.ic_bank_bca)
            )
        ) {
            selectedBank = it
        }
        // Session data drives the account-name field: LOADING hides it behind the progress bar,
        // and SUCCESS fills it with the user's name.
        profileViewModel.observeSessionData().observe(this, Observer { handleBankStatus(it) })
        vBtnSave.setOnClickListener { onSaveClicked(it) }
        vBtnClose.setOnClickListener { onCloseClicked(it) }
        // The clear button stays hidden until the account number has text.
        vBtnCancel.visibility = View.GONE
        vBtnCancel.setOnClickListener { onClearClicked(it) }
        vIAccountNo.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A non-empty number shows the clear button and hides the number label. An emptied
                // field reverses both.
                if (s.toString().isEmpty()) {
                    vBtnCancel.visibility = View.GONE
                    vLIAccountNo.visibility = View.VISIBLE
                } else {
                    vBtnCancel.visibility = View.VISIBLE
                    vLIAccountNo.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        vIAccountName.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isEmpty()) {
                    vLIAccountName.visibility = View.VISIBLE
                } else {
                    vLIAccountName.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature has to be requested before the dialog's content is set, so it is done
        // here, ahead of inflation.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparant)
        return inflater.inflate(R.layout.dialog_add_bank_account, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window spans the full width, and its height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun onSaveClicked(view: View) {
        val noRek = vIAccountNo.text.toString()
        val nameRek = vIAccountName.text.toString()
        // Both labels are hidden first, so only the checks that fail on this click show messages.
        vLIAccountNo.visibility = View.GONE
        vLIAccountName.visibility = View.GONE
        var isValid = true
        if (noRek.isEmpty()) {
            vLIAccountNo.visibility = View.VISIBLE
            vLIAccountNo.text = getString(R.string.info_error_empty_norek)
            isValid = false
        }
        // Only exactly 10 characters pass. For example, 12 characters gets the too-long message
        // and 7 gets the too-short one. An empty number also fails the next check, so its
        // empty-field text is overwritten by that message.
        if (noRek.length > 10) {
            vLIAccountNo.visibility = View.VISIBLE
            vLIAccountNo.text = getString(R.string.info_error_no_rek_length)
            isValid = false
        }
        if (noRek.length < 10) {
            vLIAccountNo.visibility = View.VISIBLE
            vLIAccountNo.text = getString(R.string.info_error_no_rek_length2)
            isValid = false
        }
        if (nameRek.isEmpty()) {
            vLIAccountName.visibility = View.VISIBLE
            vLIAccountName.text = getString(R.string.info_error_empty_rek_name)
            isValid = false
        }
        // The fields are read again inside the PIN callback, so any edits made while the PIN
        // dialog is open are what gets sent.
        if (isValid) {
            selectedBank?.let {
                val pinDialog = PinDialog3()
                pinDialog.callback = { pin ->
                    addBankViewModel.addBankAccount(
                        bankId = it.id,
                        accountNo = vIAccountNo.text.toString(),
                        accountName = vIAccountName.text.toString()
                    ).observe(this@AddBankAccountDialog, Observer {
                        // The dialog is the lifecycle owner, so results stop being delivered once
                        // it is destroyed.
                        handlePinResult(it)
                    })
                }
                pinDialog.onCancel = null
                pinDialog.show(childFragmentManager, "")
            }
        }
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    fun onClearClicked(view: View) {
        // Clearing the field fires the account-number watcher, which hides the clear button and
        // shows the label again.
        vIAccountNo.text = null
    }

    private fun handleBankStatus(response: ApiResponse2<User>?) {
        // A null response or any other status falls into else and changes nothing.
        when (response?.status) {
            ApiResponse2.Status2.LOADING -> {
                progressBar.visibility = View.VISIBLE
                // INVISIBLE keeps the field's space in the layout, so the dialog does not resize
                // while loading.
                vIAccountName.visibility = View.INVISIBLE
            }
            ApiResponse2.Status2.SUCCESS -> {
                progressBar.visibility = View.GONE
                vIAccountName.visibility = View.VISIBLE
                response.data?.let {
                    vIAccountName.text = it.name.toEditable()
                }
            }
            ApiResponse2.Status2.ERROR -> {
                progressBar.visibility = View.GONE
                vIAccountName.visibility = View.VISIBLE
                showFragmentDialogWithDefaults("Oops", response.message)
            }
            else -> Unit
        }
    }

    private fun handlePinResult(response: ApiResponse2<String>?) {
        // LOADING swaps the button title for a spinner. SUCCESS restores the button before the
        // callback and dismiss. On ERROR, the toast is shown only while the fragment still has a
        // context.
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                showLoading(false)
                successCallback?.invoke()
                dismiss()
            }
            ApiResponse2.Status2.ERROR -> {
                showLoading(false)
                context?.let {
                    Toasty.error(it, response.message, Toast.LENGTH_SHORT, true)
                        .show()
                }
            }
            ApiResponse2.Status2.LOADING -> {
                showLoading(true)
            }
            else -> Unit
        }
    }

    /**
     * logo holds a drawable resource id that is set directly on the row's image view.
     */
    data class AvailableBank(
        val id: String,
        val name: String,
        @DrawableRes val logo: Int
    )

    /**
     * banks is read by position, and onBankSelected receives a copy of each bank as its row binds.
     */
    class BankAdapter(
        val banks: List<AvailableBank>,
        val onBankSelected: (AvailableBank) -> Unit
    ) : RecyclerView.Adapter<BankAdapter.BankViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_bank, parent, false)
            return BankViewHolder(view)
        }

        override fun getItemCount(): Int = banks.size

        override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
            val bank = banks[position]
            val view = holder.containerView
            // Only the logo is bound. The row shows no bank name.
            view.vLogoBank.setImageResource(bank.logo)
            // Binding a row also reports its bank as the selected one.
            onBankSelected(bank.copy())
        }

        /**
         * Holds the inflated row so onBindViewHolder can reach the row's views.
         */
        class BankViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
    }

    private fun showLoading(loading: Boolean) {
        // The keyboard is hidden on both paths. While loading, both inputs are made unclickable,
        // and they are made clickable again afterwards.
        hideFragmentKeyboard()
        if (loading) {
            btnTitle.visibility = View.GONE
            btnProgress.visibility = View.VISIBLE
            vIAccountNo.isClickable = false
            vIAccountName.isClickable = false
        } else {
            btnTitle.visibility = View.VISIBLE
            btnProgress.visibility = View.GONE
            vIAccountNo.isClickable = true
            vIAccountName.isClickable = true
        }
    }

}

/*
 * Lets the user send money to a phone number in a fixed sequence. onTransferClick validates the
 * number and amount, then asks the view model for the destination account. onAccountChecked opens
 * TransferConfirmDialog, whose onResult passes the entered PIN to executeTransfer.
 * onTransferResult reports the outcome and closes the activity on success. Each request's LiveData
 * is observed with the fragment as lifecycle owner, and LOADING, SUCCESS and ERROR all switch the
 * shared progress and content views through setLoading. The phone field can also be filled from a
 * contact returned to onActivityResult.
 */
package app.dashboard

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.core.SessionManager
import app.util.formatPrice
import app.model.Contact
import app.model.SimpleUserInfo
import app.net.model.ApiResponse2
import app.network.request.ReqTransfer
import app.model.response.ResTransfer
import app.model.response.UserInfo
import app.util.sha256Hex
import app.util.showFragmentDialogWithDefaults
import app.ui.dialog.TransferConfirmDialog
import app.transfer.ui.TransferViewModel
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.android.material.textfield.TextInputLayout
import java.io.Serializable
import net.velrolia.ewallet.R
import timber.log.Timber
import androidx.lifecycle.ViewModelProviders

class TransferFragment : Fragment() {

    /**
     * Assigned in onActivityCreated before the click listener that reads it is attached.
     */
    lateinit var amountEditText: EditText
    /**
     * Scoped to the hosting activity through ViewModelProviders.of, so fragments of the same
     * activity share one instance. It is only assigned in onCreateView when an activity is
     * attached.
     */
    lateinit var viewModel: TransferViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // requireView succeeds here because onCreateView has already returned the inflated layout.
        amountEditText = requireView().findViewById(R.id.vAmount)
        requireView().findViewById<TextInputLayout>(R.id.vTillMessage).visibility = View.GONE
        requireView().findViewById<AppCompatButton>(R.id.vBtnTransfer).isEnabled = true
        requireView().findViewById<AppCompatButton>(R.id.vBtnTransfer).alpha = 1f

        // The listener receives this fragment; a contact chosen through it comes back to
        // onActivityResult below.
        requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber).setOnTouchListener(
            ContactPickerTouchListener(this))
        requireView().findViewById<AppCompatButton>(R.id.vBtnTransfer).setOnClickListener {
            onTransferClick(this, it)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //check if the request code is same as what is passed
        if (requestCode == 122 && resultCode == RESULT_OK) {
            val contactUri: Uri? = data?.data

            val cursor: Cursor? = context!!.contentResolver.query(contactUri!!, null, null, null, null)
            // This labelled run block yields a Contact, or null when the cursor is null, has no
            // first row, or HAS_PHONE_NUMBER is not "1".
            val contact: Contact? = run contact1@ {
                var contact: Contact? = null
                cursor?.let { cursor ->
                    if (cursor.moveToFirst()) {
                        val name =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        val id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID))

                        val hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER))
                        // The contact provider reports HAS_PHONE_NUMBER as a string, "1" when the
                        // contact has at least one number.
                        if(hasNumber.equals("1", ignoreCase = true)){
                            // This looks up the phone rows for the picked contact's id, and only
                            // the first row's number is used.
                            val numbers =  context?.contentResolver?.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null)
                            numbers?.moveToFirst()
                            val number = numbers?.getString(numbers.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            numbers?.close()
                            Timber.d("number is:$number");
                            contact = Contact(name, number)
                        }
                    }
                    // The cursor is closed whether or not a number was found.
                    cursor.close()

                }
                return@contact1 contact
            }
            contact?.let {
                // code will be executed if, and only if, contact is not null

                try {
                    // Spaces and dashes are stripped; a null number makes the !! throw, which the
                    // catch below handles.
                    val phone = contact.phoneNumber
                            ?.replace(" ", "")
                            ?.replace("-", "")!!
                    // Example: "+62 812-3456" becomes "+628123456", its first three characters
                    // "+62" are replaced with "0", and the field shows "08123456".
                    if(phone.get(0) == '+'){
                        val new = phone.substring(0, 3)
                        requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber).setText(phone.replace(new, "0"))
                    }
                    else{
                        requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber).setText(phone)
                    }
                }catch (e:Exception){
                    // Any failure here, such as a null or empty number, falls back to writing the
                    // unnormalised number.
                    Timber.d(e.toString())
                    requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber).setText(contact.phoneNumber)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity!!).get(TransferViewModel::class.java)
        }
        context
        return inflater.inflate(R.layout.fragment_transfer_bayarind,container,false)
    }


    /**
     * Carries the destination and amount into TransferConfirmDialog's arguments; it implements
     * Serializable so that putSerializable accepts it.
     */
    class AccountTransfer(val simpleUserInfo: SimpleUserInfo, val amount: Double): Serializable

    /**
     * Exactly one of the progress bar and the main content is visible after each call.
     */
    fun setLoading(isLoading: Boolean){
        if(isLoading){
            requireView().findViewById<ProgressBar>(R.id.vProgresCheckAccount).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.vMainContentTransfer).visibility = View.GONE
        }else{
            requireView().findViewById<ProgressBar>(R.id.vProgresCheckAccount).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vMainContentTransfer).visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * All three checks run independently, so every failing one shows its own dialog. The
         * account lookup starts only when all of them pass.
         */
        fun onTransferClick(fragment: TransferFragment, view: View) {
            val phoneNumber = fragment.requireView().findViewById<AppCompatEditText>(R.id.vPhoneNumber).text.toString()
            // Dots are removed as thousands separators, so "10.000" parses to 10000.0. An empty
            // field becomes 0.0 and fails the minimum check.
            val amount: Double = if(fragment.amountEditText.text.toString() == "") 0.toDouble() else fragment.amountEditText.text.toString().replace(".", "").toDouble()

            var valid = true
            // A transfer to the logged-in user's own number, as stored in the session, is
            // rejected.
            if(phoneNumber == SessionManager.getInstance().noHp){
                valid = false
                fragment.showFragmentDialogWithDefaults("Transfer dana", "Nomor telepon tidak valid")
            }
            if(phoneNumber == ""){
                valid = false
                fragment.showFragmentDialogWithDefaults("Transfer dana", "Nomor telepon tidak boleh kosong")
            }
            // Exactly 10000 passes; 9999 is rejected.
            if(amount < 10000){
                valid = false
                fragment.showFragmentDialogWithDefaults("Transfer dana", "Minimal jumlah transfer adalah Rp 10.000")
            }

            if(valid){
                // check dest account
                fragment.viewModel.getAccountInfo(phoneNumber)
                    .observe(fragment, Observer { response ->
                        onAccountChecked(fragment, amount, response)
                    })
            }
        }

        /**
         * A null response or an unhandled status reaches the empty else branch and changes
         * nothing.
         */
        private fun onAccountChecked(fragment: TransferFragment, amount: Double, response: ApiResponse2<UserInfo>?) {
            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    val userInfo = response?.data as UserInfo?
                    fragment.setLoading(false)

                    // The SUCCESS branch assumes data is present; the !! throws if it is null.
                    val simpleUserInfo = SimpleUserInfo(userInfo!!.name, userInfo!!.avatar, userInfo!!.noHp)
                    val accountTransfer = AccountTransfer(simpleUserInfo, amount)

                    val childFragmentManager = fragment.childFragmentManager
                    val dialog = TransferConfirmDialog()
                    // The dialog hands back the entered PIN, and executeTransfer receives it
                    // together with the accountTransfer captured here.
                    dialog.onResult = { sPin -> executeTransfer(fragment, accountTransfer, sPin)}
                    val bundle = Bundle()
                    bundle.putSerializable("accountTransfer", accountTransfer)

                    dialog.arguments = bundle
                    // The dialog is shown through childFragmentManager, so it belongs to this
                    // fragment rather than to the activity.
                    dialog.show(childFragmentManager, "DIALOG_FILTER_HISTORY")
                }
                ApiResponse2.Status2.LOADING -> {
                    // status loading, tampilkan kalau kamu perlu
                    fragment.setLoading(true)
                }
                ApiResponse2.Status2.ERROR -> {
                    // status error, menampilkan alert dialog
                    fragment.setLoading(false)
                    fragment.showFragmentDialogWithDefaults("Transfer dana", response?.message)
                }
                else -> {}
            }
        }

        fun executeTransfer(fragment: TransferFragment, accountTransfer: AccountTransfer, sPin: String){
            // execute transfer

            val pin = sha256Hex(sPin)
            // The device id, user name and the already hashed PIN are concatenated and then hashed
            // once more.
            val deviceId = sha256Hex(SessionManager.getInstance().deviceId + SessionManager.getInstance().userName + pin)
            // The request carries the hashed PIN, never the raw PIN typed into the dialog.
            val reqTransfer = ReqTransfer(accountTransfer.simpleUserInfo.noHp, accountTransfer.amount, pin)
            val reqTransferFirebase = ReqTransfer(reqTransfer.destAccountNo, reqTransfer.amount, deviceId)

            // Each status emitted by the transfer request goes to onTransferResult.
            fragment.viewModel.doTransfer(reqTransfer)
                .observe(fragment, Observer { response ->
                    onTransferResult(fragment, response)
                })
        }

        /**
         * LOADING and ERROR are handled the same way as in onAccountChecked. SUCCESS shows a
         * dialog whose button closes the activity.
         */
        fun onTransferResult(fragment: TransferFragment, response: ApiResponse2<ResTransfer>?) {
            when (response?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    val resTransfer = response?.data as ResTransfer?
                    fragment.setLoading(false)

                    // alert dialog success

                    val mDialog = MaterialStyledDialog.Builder(fragment.requireContext())
                    mDialog.setStyle(Style.HEADER_WITH_TITLE)
                    mDialog.setTitle(fragment.getString(R.string.lbl_success))
                    // The amount is formatted by formatPrice with the "Rp" prefix, and the number
                    // comes from the server response rather than from the local input.
                    mDialog.setDescription("Transfer ke ${resTransfer?.noHp} sebesar ${resTransfer?.amount?.let { formatPrice(it, "Rp") }} berhasil")
                    mDialog.setPositiveText(R.string.lbl_yes)
                    // A dialog that cannot be cancelled can only be left through the positive
                    // button, so the activity always closes after a success.
                    mDialog.setCancelable(false)
                    mDialog.onPositive { dialog: MaterialDialog, _: DialogAction ->
                        run {
                            dialog.dismiss()
                            val mContext = fragment.activity

                            // close activity after success

                            if(mContext != null) {
                                // supportFinishAfterTransition closes the activity and runs its
                                // exit transition, returning the user to the previous screen.
                                mContext?.supportFinishAfterTransition()
                            }
                        }
                    }
                    mDialog.show()
                }
                ApiResponse2.Status2.LOADING -> {
                    // status loading, tampilkan kalau kamu perlu
                    fragment.setLoading(true)
                }
                ApiResponse2.Status2.ERROR -> {
                    // status error, menampilkan alert dialog
                    fragment.setLoading(false)
                    // The error message shown comes from the server's response, not from a local
                    // string.
                    fragment.showFragmentDialogWithDefaults("Transfer dana", response?.message)
                }
                else -> {}
            }
        }
    }


}

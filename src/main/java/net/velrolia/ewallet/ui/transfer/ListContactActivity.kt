/*
 * Reads phone numbers from the device contacts once READ_CONTACTS is granted, lists them, and
 * returns the tapped one to the caller. contacts holds the full read and filteredContacts is what
 * the adapter draws. loadContacts refills both lists and notifies the adapter. The search box's
 * ContactSearchWatcher is handed this activity. If permission is refused, nothing is loaded and
 * the list stays empty.
 */
package net.velrolia.ewallet.ui.transfer

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.Contact
import app.transfer.ui.ContactSearchWatcher
import app.ui.LockScreenActivity
import app.util.ViewIds
import net.velrolia.ewallet.R

/**
 * Contact picker for transfer and split bill: lists the phone book (READ_CONTACTS), filters it
 * by name while typing, and returns the tapped contact as the "contact" extra.
 */
class ListContactActivity : LockScreenActivity() {

    /**
     * Holds one entry per phone row of the provider, in display-name order, so a contact with two
     * numbers appears twice.
     */
    val contacts = ArrayList<Contact>()
    /**
     * Holds the rows currently shown. The adapter reads only this list, so any filter must change
     * it and then notify contactAdapter.
     */
    val filteredContacts = ArrayList<Contact>()
    lateinit var contactAdapter: ContactAdapter

    /**
     * Matched in onRequestPermissionsResult to recognise this permission request.
     */
    private val contactsRequestCode = 122

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_contact)
        findViewById<Toolbar>(ViewIds.vToolbar).setNavigationOnClickListener { onBackPressed() }

        // The adapter is created before any load because loadContacts notifies it, and that load
        // may run right here when permission is already held.
        contactAdapter = ContactAdapter()
        findViewById<RecyclerView>(R.id.vListContact).apply {
            layoutManager = LinearLayoutManager(this@ListContactActivity)
            adapter = contactAdapter
        }
        findViewById<EditText>(ViewIds.vSearch).addTextChangedListener(ContactSearchWatcher(this))

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), contactsRequestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults means the request was interrupted. A denial leaves the lists empty
        // with no further prompt.
        if (requestCode == contactsRequestCode && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts()
        }
    }

    private fun loadContacts() {
        // Clearing first keeps a repeated load from duplicating rows.
        contacts.clear()
        contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // A missing display name becomes an empty string so the row is still listed.
                contacts.add(Contact(cursor.getString(0) ?: "", cursor.getString(1)))
            }
        }
        filteredContacts.clear()
        filteredContacts.addAll(contacts)
        contactAdapter.notifyDataSetChanged()
        // The empty-state view follows the full list, not the filtered one.
        findViewById<View>(R.id.vNoContact).visibility = if (contacts.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun onContactPicked(contact: Contact) {
        // The picked Contact travels as an intent extra, so the caller reads it back under
        // "contact" in onActivityResult.
        setResult(Activity.RESULT_OK, Intent().putExtra("contact", contact))
        finish()
    }

    inner class ContactAdapter : RecyclerView.Adapter<ContactAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.row_contact, parent, false))

        override fun getItemCount() = filteredContacts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val contact = filteredContacts[position]
            holder.itemView.findViewById<AppCompatTextView>(R.id.contactName).text = contact.name
            holder.itemView.findViewById<AppCompatTextView>(R.id.contactNumber).text = contact.phoneNumber
            holder.itemView.setOnClickListener { onContactPicked(contact) }
        }
    }

    companion object {
        /**
         * Called before a contact pick starts. Nothing is kept between picks: each
         * ListContactActivity reads the phone book again.
         */
        fun prepareContactPick() {
        }
    }
}

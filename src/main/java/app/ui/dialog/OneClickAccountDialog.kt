/*
 * A bottom sheet lists the user's one-click bank accounts and hands the tapped one to
 * onAccountSelected before closing. After the activity is created it gets a TopUpViewModel, wires
 * the add button to open BCAOneClickActivity for a result, and loads the accounts. A RESULT_OK
 * from that activity loads them again. Loading observes a repository resource whose status decides
 * which of the list, spinner, error text or empty text is shown. On success a new AccountAdapter
 * is built for the rows.
 */
package app.ui.dialog

import androidx.lifecycle.ViewModelProviders
import timber.log.Timber
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ewallet.repository.OneklikAccountListResource
import app.model.response.ResAccountOneClick
import app.ui.viewmodel.TopUpViewModel
import app.net.model.ApiResponse2
import app.ui.common.ThemedBottomSheetFragment
import app.util.ViewIds
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.oneclick.BCAOneClickActivity

class OneClickAccountDialog : ThemedBottomSheetFragment() {

    /**
     * Set by the caller before showing; if it is null, a tap still dismisses the sheet.
     */
    var onAccountSelected: ((ResAccountOneClick) -> Unit)? = null

    /**
     * Assigned in onActivityCreated; loadAccounts reads its repository, so it must not run before
     * then.
     */
    private lateinit var _vTop: TopUpViewModel

    companion object {
        fun getTag() = "ListOneKlikDialog"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment rather than to the
        // hosting activity.
        _vTop = ViewModelProviders.of(this).get(TopUpViewModel::class.java)
        requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).setHasFixedSize(true)

        requireView().findViewById<AppCompatButton>(ViewIds.addOneClick).setOnClickListener {
            BCAOneClickActivity.openForResult(this)
        }

        loadAccounts()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only BCAOneClickActivity.RC is handled; other request codes and a non-OK result leave
        // the list as it is.
        when (requestCode) {
            BCAOneClickActivity.RC -> {
                Timber.d("ONEKLIK")
                if (resultCode == Activity.RESULT_OK) {
                    loadAccounts()
                }
            }
        }
    }

    /**
     * Each call builds a new OneklikAccountListResource and observes it for this fragment's
     * lifecycle. Every branch sets all four views, so exactly one of list, progress, error or
     * empty message is visible.
     */
    private fun loadAccounts() {
        val repository = _vTop.repository
        val api = repository.appExecutors
        OneklikAccountListResource(repository, api).result.observe(this, Observer {
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    // The data is cast unchecked to a nullable list; a null list counts as zero
                    // accounts and shows the empty message.
                    val result = it.data as List<ResAccountOneClick>?
                    val count = result?.size ?: 0
                    if (count > 0) {
                        result?.let { accounts ->
                            val accountList = accounts.toMutableList()
                            requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).apply {
                                layoutManager = LinearLayoutManager(this@OneClickAccountDialog.context)
                                // The adapter is built only while a context is attached; without
                                // one the adapter is null and no rows appear, though the list view
                                // is still made visible.
                                adapter = this@OneClickAccountDialog.context?.let { ctx ->
                                    AccountAdapter(
                                        ctx,
                                        accounts
                                    ) { acc ->
                                        onAccountSelected?.invoke(acc)
                                        Timber.d(acc.credentialNumber)
                                        dismiss()
                                    }
                                }
                            }
                        }
                        requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility =
                            View.VISIBLE
                        requireView().findViewById<ProgressBar>(ViewIds.progressAccountBank).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(ViewIds.errAccountBank).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(ViewIds.noAccountBank).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility =
                            View.GONE
                        requireView().findViewById<ProgressBar>(ViewIds.progressAccountBank).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(ViewIds.errAccountBank).visibility =
                            View.GONE
                        requireView().findViewById<AppCompatTextView>(ViewIds.noAccountBank).visibility =
                            View.VISIBLE
                    }
                }

                ApiResponse2.Status2.LOADING -> {
                    requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(ViewIds.progressAccountBank).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(ViewIds.errAccountBank).visibility = View.GONE
                    requireView().findViewById<AppCompatTextView>(ViewIds.noAccountBank).visibility = View.GONE
                }

                ApiResponse2.Status2.ERROR -> {
                    requireView().findViewById<RecyclerView>(ViewIds.vListAccountBank).visibility = View.GONE
                    requireView().findViewById<ProgressBar>(ViewIds.progressAccountBank).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(ViewIds.errAccountBank).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(ViewIds.noAccountBank).visibility = View.GONE
                }
                else -> {}
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments
        return inflater.inflate(R.layout.dialog_list_oneklik, container, false)
    }

    /**
     * Renders each account as a row; the click handler is passed in, so the adapter holds no
     * selection state of its own.
     */
    class AccountAdapter(
        private val context: Context,
        var accounts: List<ResAccountOneClick>,
        val onSelect: (ResAccountOneClick) -> Unit
    ) : RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_oneklik_account, parent, false)
            return AccountViewHolder(view)
        }

        /**
         * Reads accounts on each call, so after accounts is replaced the list only follows once a
         * notify call is made.
         */
        override fun getItemCount() = accounts.size

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            val ctx = context
            val item = accounts[position]

            // Every row shows the same bundled logo; only the credential number differs per
            // account.
            holder.containerView.findViewById<AppCompatImageView>(ViewIds.imgBank)
                .setImageResource(R.drawable.oneklik_logo)

            holder.containerView.findViewById<AppCompatTextView>(ViewIds.txvRek).text = item.credentialNumber

            // The listener is set on every bind, so a recycled holder always reports the account
            // at its current position.
            holder.containerView.findViewById<LinearLayout>(ViewIds.vContent).setOnClickListener {
                onSelect(item)
            }
        }

        /**
         * Keeps the inflated row so onBindViewHolder can look up its child views.
         */
        class AccountViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)
    }
}

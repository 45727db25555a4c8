/*
 * Drives the account tab screen: once the activity exists, it wires every click handler, takes
 * ViewModels shared with the hosting activity, and after a one-second delay starts observing the
 * user's profile. Each profile emission switches between loading, error and content views. A
 * successful one fills name, phone, balance, QR code and avatar, then starts loading the list from
 * PassstoreListResource to show its count. The other handlers open activities, dialogs or web
 * pages, toggle the language between "en" and "in" and relaunch the main activity, or request the
 * call permission before dialling support.
 */
package app.dashboard

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.android.synthetic.main.fragment_more_fragment2.*

import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.main.MainActivity
import net.velrolia.ewallet.ui.more.KYCActivity
import net.velrolia.ewallet.ui.more.ProfileActivity
import net.velrolia.ewallet.ui.more.SettingActivity
import net.velrolia.ewallet.ui.more.WebViewActivity
import net.velrolia.ewallet.ui.rallatra.ListRallatraActivity
import net.velrolia.ewallet.ui.topup.TopUpActivity2
import net.velrolia.ewallet.ui.withDrawal.WithdrawalAccountListActivity

import app.core.SessionManager
import app.util.formatPrice
import app.util.getStringRes
import app.util.loadAvatar
import app.util.loadQrCode
import app.util.setAppLocale
import app.util.showFragmentDialogWithDefaults
import app.model.User
import app.net.model.ApiResponse2
import app.model.response.ResUserDetail
import app.ewallet.repository.PassstoreListResource
import app.model.types.MerchantStatus
import app.ui.dialog.AppDialog
import app.ui.dialog.QrDialog
import app.more.ProfileViewModel

/**
 * Views are reached through the synthetic fragment_more_fragment2 import, so they resolve only
 * after onCreateView has inflated that layout.
 */
class MoreFragment : Fragment() {

    private lateinit var mainViewModel: MainViewModel
    /**
     * Activity-scoped, so it is shared with other fragments of the same activity; it supplies both
     * sessionRepository and sessionData.
     */
    lateinit var profileViewModel: ProfileViewModel
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Each permission listed here must be granted for hasCallPermission to return true, and all
     * are requested together under callRequestCode.
     */
    private val callPermissions = arrayOf(Manifest.permission.CALL_PHONE)
    /**
     * Matched in onRequestPermissionsResult to tell the reply to the call-permission request apart
     * from other requests.
     */
    private val callRequestCode = 122
    /**
     * Phone number of the session user, set by updateUserCode once sessionData emits after a
     * logout tap; it stays empty until then.
     */
    var userCode = ""

    /**
     * Observes with the fragment as lifecycle owner, so LiveData stops delivering once the
     * fragment is destroyed.
     */
    private fun observeProfile() {
        profileViewModel.sessionRepository.fetchUserDetails().observe(this) {
            renderProfile(it = it)
        }
    }

    /**
     * For each status exactly one of loadingProfile, errorProfile and lnyProfile is visible:
     * SUCCESS shows the content, ERROR the error view, LOADING the spinner.
     */
    private fun renderProfile(it: ApiResponse2<ResUserDetail>) {
        when (it.status) {
            ApiResponse2.Status2.SUCCESS -> {
                loadingProfile.visibility = View.GONE
                errorProfile.visibility = View.GONE
                lnyProfile.visibility = View.VISIBLE
                (it.data as ResUserDetail?)?.let { profile ->

                    if (profile.status == MerchantStatus.REGISTERED.status ||
                        profile.status == MerchantStatus.REJECTED.status
                        ) {
                        // The upgrade entry appears only for REGISTERED or REJECTED statuses; any
                        // other status hides it.
                        vUpgrade.visibility = View.VISIBLE

                    } else {
                        vUpgrade.visibility = View.GONE
                    }

                    // Only the first virtual account's balance is shown, formatted by formatPrice
                    // with the "Rp" prefix; an empty list leaves textSaldo with whatever text it
                    // already had.
                    profile.virtualAccounts.run {
                        if (size > 0) {
                            textSaldo.text =
                                this[0].balance.formatPrice("Rp")
                        }
                    }
                    textName.text = profile.name
                    textPhoneNumber.text = profile.noHp
                    // The QR image and the avatar are both keyed on noHp, and each uses the same
                    // drawable for placeholder and error, so a failed load looks the same as one
                    // still in progress.
                    imgQrBayarind.loadQrCode(
                        requireContext(), profile.noHp,
                        placeholderRes = R.drawable.ic_person_white_24dp,
                        errorRes = R.drawable.ic_person_white_24dp
                    )
                    vAvatar.loadAvatar(
                        requireContext(), profile.noHp,
                        placeholderRes = R.drawable.user_green,
                        errorRes = R.drawable.user_green
                    )
                }
                // Runs on every SUCCESS emission, so each successful profile load builds and
                // observes a new PassstoreListResource.
                gotoListMyID()
            }
            ApiResponse2.Status2.ERROR -> {
                loadingProfile.visibility = View.GONE
                errorProfile.visibility = View.VISIBLE
                lnyProfile.visibility = View.GONE
            }
            ApiResponse2.Status2.LOADING -> {
                loadingProfile.visibility = View.VISIBLE
                errorProfile.visibility = View.GONE
                lnyProfile.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a PassstoreListResource from the session repository and its executors and shows the
     * size of its list in countMyId. ERROR resets the count to "0" but still shows the header, so
     * the header is hidden only while LOADING.
     */
    private fun gotoListMyID() {
        PassstoreListResource(
            profileViewModel.sessionRepository,
            profileViewModel.sessionRepository.appExecutors
        ).result.observe(this) {
            // A null emission or null status falls into the empty else branch and leaves the
            // header as it was.
            when (it?.status) {
                ApiResponse2.Status2.SUCCESS -> {
                    if (it != null) {
                        // The data is cast to List<*> only to read its size; a null list on
                        // SUCCESS keeps the previous count.
                        val mMyId = (it.data as List<*>?)
                        mMyId?.let {
                            countMyId.text = it.size.toString()
                        }
                    }
                    loadingHeaderMyId.visibility = View.GONE
                    vHeaderMyId.visibility = View.VISIBLE
                }
                ApiResponse2.Status2.LOADING -> {
                    loadingHeaderMyId.visibility = View.VISIBLE
                    vHeaderMyId.visibility = View.GONE
                }
                ApiResponse2.Status2.ERROR -> {
                    loadingHeaderMyId.visibility = View.GONE
                    vHeaderMyId.visibility = View.VISIBLE
                    countMyId.text = "0"
                }
                else -> {}
            }
        }
    }

    private fun onMyIdClick(view: View) {
        ListRallatraActivity.launch(requireActivity())
    }

    private fun onSwitchLanguageClick(view: View) {
        // Any language other than "en" switches to English, so the toggle always lands on one
        // of the two codes.
        if (resources.configuration.locale.language =="en") {
            setAppLocale(requireContext(), "in")
            vSwitchLanguage.setImageResource(R.drawable.ic_indonesia)
            SessionManager.getInstance().setLanguage("in")
        } else {
            setAppLocale(requireContext(), "en")
            vSwitchLanguage.setImageResource(R.drawable.ic_english)
            SessionManager.getInstance().setLanguage("en")
        }
        // Relaunches MainActivity after the locale change; the language stored in SessionManager
        // is what onActivityCreated reads to choose the flag icon.
        activity?.let { MainActivity.launch(it) }
    }

    /**
     * Goes through the same one-second delay and loading state as the first load.
     */
    private fun onReloadClick(view: View) = loadProfileDelayed()

    private fun onBayarindCardClick(view: View) = QrDialog().show(childFragmentManager, "DIALOG_QR")

    /**
     * The ewallet.faq.url system property overrides the URL when it is set; otherwise the string
     * resource is used. The terms handler below follows the same pattern with ewallet.tnc.url.
     */
    private fun onFaqClick(view: View) =
        WebViewActivity.startWebView(requireActivity(), getString(R.string.lbl_faq),
            System.getProperty("ewallet.faq.url", getString(R.string.url_faq)))

    private fun onTermsClick(view: View) =
        WebViewActivity.startWebView(requireActivity(), getString(R.string.lbl_terms_and_cond),
            System.getProperty("ewallet.tnc.url", getString(R.string.url_tnc)))

    private fun onHeaderMyIdClick(view: View) = ListRallatraActivity.launch(requireActivity())

    private fun onProfileClick(view: View) = ProfileActivity.start(requireActivity())

    private fun onTopUpClick(view: View) = TopUpActivity2.launch(requireActivity())

    private fun onSavingAccountClick(view: View) =
        requireActivity().run {
            // overridePendingTransition is called right after startActivity, which is when it
            // applies the enter and exit animations.
            startActivity(Intent(this, WithdrawalAccountListActivity::class.java))
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }

    private fun onSettingClick(view: View) =
        requireActivity().run {
            startActivity(Intent(this, SettingActivity::class.java))
            overridePendingTransition(R.anim.enter, R.anim.exit)
        }

    /**
     * Dials the number from R.string.lbl_cs_hp when permission is held; otherwise it requests
     * permission, and onRequestPermissionsResult finishes the dial. The two conditions are
     * complementary, so one branch always runs.
     */
    private fun onCallCenterClick(view: View) {
        when {
            hasCallPermission() -> startActivity(
                Intent(
                    Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.lbl_cs_hp)}")
                )
            )
            !hasCallPermission() -> requestPermissions(
                callPermissions, callRequestCode
            )
        }
    }

    private fun onLogoutClick(view: View) {
        linearData.visibility = View.GONE
        vProgressBar.visibility = View.VISIBLE
        // Earlier sessionData observers are removed before a new one is added, so repeated taps do
        // not stack observers.
        profileViewModel.sessionData.removeObservers(this)
        profileViewModel.sessionData.observe(this) {
            updateUserCode(it)
        }
        context?.let {
            linearData.visibility = View.VISIBLE
            vProgressBar.visibility = View.GONE
            // The confirm dialog gets ObserveStatusAction, built with this fragment and the
            // context, as its callback and ShowContentAction as its cancel callback.
            AppDialog().apply {
                callback = ObserveStatusAction(this@MoreFragment, it)
                cancelCallback = ShowContentAction(this@MoreFragment)
                arguments = Bundle().apply {
                    putSerializable("category", AppDialog.DialogCategory.SUCCESS)
                    putSerializable("type", AppDialog.DialogType.CONFIRM)
                    // Labels are resolved through getStringRes with the non-null context captured
                    // by let.
                    putString("title", getStringRes(it, R.string.lbl_exit_app))
                    putString("content", getStringRes(it, R.string.info_exit_app))
                    putString("positiveText", getStringRes(it, R.string.lbl_logout))
                    putString("negativeText", getStringRes(it, R.string.lbl_cancel))
                }
            }.show(childFragmentManager, "AppDialog")
        }
    }
    
    private fun onUpgradeClick(view: View) = KYCActivity.openUpgradeAccount(requireActivity())

    /**
     * A null response or null data leaves userCode unchanged.
     */
    private fun updateUserCode(it: ApiResponse2<User>?) {
        (it?.data as User?)?.let {
            userCode = it.noHp
        }
    }

    private fun hasCallPermission(): Boolean {
        // all() over a one-element array, so this is true exactly when CALL_PHONE is granted.
        return callPermissions.all {
            ContextCompat.checkSelfPermission(
                requireContext(), it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more_fragment2, container, false)
    }

    /**
     * Both ViewModels come from the activity's provider, so their state is shared with sibling
     * fragments and outlives this fragment's recreation. Every step here touches views, so it
     * depends on onCreateView having run first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mainViewModel = ViewModelProviders.of(requireActivity()).get(MainViewModel::class.java)
        profileViewModel = ViewModelProviders.of(requireActivity()).get(ProfileViewModel::class.java)

        vVersion.text = "${getString(R.string.lbl_version)} 2.0.74"

        vProfile.setOnClickListener { onProfileClick(it) }
        vTopUp.setOnClickListener { onTopUpClick(it) }
        vSavingAccount.setOnClickListener { onSavingAccountClick(it) }
        vSetting.setOnClickListener { onSettingClick(it) }
        vCallCenter.setOnClickListener { onCallCenterClick(it) }
        vLogout.setOnClickListener { onLogoutClick(it) }
        vUpgrade.setOnClickListener {onUpgradeClick(it)}
        vMyId.setOnClickListener { onMyIdClick(it) }

        // The icon follows the language saved in SessionManager rather than the configuration
        // locale that onSwitchLanguageClick checks; any value other than "in" shows the English
        // icon.
        if (SessionManager.getInstance().getLanguage() == "in") {
            vSwitchLanguage.setImageResource(R.drawable.ic_indonesia)
        } else {
            vSwitchLanguage.setImageResource(R.drawable.ic_english)
        }
        vSwitchLanguage.setOnClickListener { onSwitchLanguageClick(it) }

        // The first profile load starts only after the views it toggles exist.
        loadProfileDelayed()

        imgReload.setOnClickListener { onReloadClick(it) }

        cardBayarind.setOnClickListener { onBayarindCardClick(it) }

        vFAQ.setOnClickListener { onFaqClick(it) }
        vTnc.setOnClickListener { onTermsClick(it) }
        vHeaderMyId.setOnClickListener { onHeaderMyIdClick(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext succeeds here because onCreate runs after the fragment is attached.
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
    }

    /**
     * Handles only callRequestCode. The permission is checked again instead of reading
     * grantResults, and a denial shows an error dialog instead of dialling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            callRequestCode -> when {
                hasCallPermission() -> startActivity(
                    Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.lbl_cs_hp)}")
                    )
                )
                else -> showFragmentDialogWithDefaults(
                    getString(R.string.lbl_opps), getString(R.string.info_error_call)
                )
            }
        }
    }

    // Shows the profile loading state, then starts observing the profile after a short delay.
    private fun loadProfileDelayed() {
        loadingProfile.visibility = View.VISIBLE
        errorProfile.visibility = View.GONE
        lnyProfile.visibility = View.GONE
        // A no-argument Handler binds to the calling thread's looper, here the main thread, so
        // observeProfile runs on the UI thread after 1000 ms.
        Handler().postDelayed(
            { observeProfile() }, 1000L
        )
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            (activity as AppCompatActivity).supportActionBar?.let {
                it.title = getString(R.string.lbl_account)
                it.show()
            }
        }
    }
}

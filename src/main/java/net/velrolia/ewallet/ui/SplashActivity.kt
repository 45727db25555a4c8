/*
 * Runs the app's launch sequence: it waits for location permission, checks the platform version,
 * restores the stored session, and then routes to boarding, login, the PIN dialog or the main
 * screen. Control passes through chained LiveData observers. The order is onCreate, then
 * observeAppVersion, then onAppVersionResult, then checkSession, then the session check. A
 * successful session check leads to onVirtualAccountResult, and a failed one leads to
 * navigateToNextScreen. State is shared through the SessionManager singleton, this activity's
 * private preferences (the boarding flag and device id) and the AppViewModel's repositories. Any
 * step that errors can show a dialog whose refresh button re-runs only that step.
 */
package net.velrolia.ewallet.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

import app.core.AppExecutors
import app.core.SessionManager
import app.model.AuthConfig
import app.model.SavedUser
import app.util.getStringRes
import app.util.hasLocationPermissions
import app.util.locationPermissions
import app.net.model.ApiResponse2
import app.model.response.AppVersion
import app.model.response.ResUserDetail
import app.ewallet.repository.CheckSessionResource
import app.util.setAppLocale
import app.util.showDialogWithDefaults
import app.ui.AppViewModel
import app.catalog.ui.CatalogPosViewModel
import app.ui.dialog.AlertDialogs
import app.ui.dialog.PinDialog

import java.util.UUID

import timber.log.Timber

import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.boarding.BoardingActivity2
import net.velrolia.ewallet.ui.login.LoginActivity
import net.velrolia.ewallet.ui.main.MainActivity

/**
 * Entry activity that decides the first real screen; it finishes its whole task once it navigates.
 */
class SplashActivity : AppCompatActivity() {

    /**
     * Runs at construction, before onCreate, so AppExecutors.init has been called before any
     * ViewModel or repository here is used.
     */
    init {
        AppExecutors.init()
    }

    companion object {
        /**
         * Starts a fresh splash in a cleared task, then finishes the source together with the
         * activities beneath it in the same affinity.
         */
        fun restartSplash(source: Activity) {
            source.startActivity(Intent(source, SplashActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) })
            ActivityCompat.finishAffinity(source)
        }
    }

    /**
     * Checked one by one when the result for callPhoneRequestCode arrives; it is not the location
     * request.
     */
    private val requiredPermissions = arrayOf(android.Manifest.permission.CALL_PHONE)
    private val callPhoneRequestCode = 122

    lateinit var _vm: AppViewModel
    lateinit var sharedPref: SharedPreferences
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        // The launcher theme is set before super.onCreate so it applies before the window is
        // created.
        setTheme(R.style.AppTheme_Launcher)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)

        AppEventsLogger.newLogger(this).apply {
            logEvent("fb_mobile_activate_app")
            logEvent("Startapp")
        }

        // The existing database is deleted only once
        val shouldResetDb = SessionManager.get().prefs.getBoolean("DELETE_DB",false)
        if (!shouldResetDb){
            Timber.d("deleteExistingDb")
            val databaseDeleted = deleteDatabase("example-wallet.db")
            if (databaseDeleted) {
                SessionManager.get().prefs.edit().putBoolean("DELETE_DB",true).apply()
            }
        }


        // Clears any lock state left from a previous run, so the PIN lock does not appear while
        // the splash is deciding where to go.
        SessionManager.get().isLock = false
        SessionManager.get().setLockScreen(false)
        _vm = ViewModelProviders.of(this).get(AppViewModel::class.java)
        // Creates the catalog ViewModel in this activity's scope; the returned instance is not
        // kept.
        ViewModelProviders.of(this).get(CatalogPosViewModel::class.java)
        SessionManager.get().setShowPopupInfo(true)

        // The version check starts only after location permission is settled: either it is already
        // granted, or the result for request code 356 arrives.
        if (hasLocationPermissions()) {
            observeAppVersion()
        } else {
            if (!hasLocationPermissions()) {
                ActivityCompat.requestPermissions(
                    this,
                    locationPermissions,
                    356
                )
            }

        }


    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The all block stops at the first denied permission, logs the "don't allow" event once
        // and returns false. Only if every permission is granted does it open the dialer on the
        // configured number.
        if (requestCode == callPhoneRequestCode) {
            val granted = requiredPermissions.all {
                val permission = ContextCompat.checkSelfPermission(this, it)
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    mFirebaseAnalytics.logEvent("notification_dont_allow", null)
                    return@all false
                }
                return@all true
            }
            if (granted) {
                mFirebaseAnalytics.logEvent("notification_allow", null)
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${getString(R.string.lbl_nohp_example)}")))
            } else {
                showDialogWithDefaults(
                    getString(R.string.lbl_opps),
                    getString(R.string.info_error_call)
                )
            }
        } else if (requestCode == 356) {
            if (hasLocationPermissions()) {
                observeAppVersion()
            } else {
                observeAppVersion()
            }
        }
    }

    /**
     * Each call registers another observer on the LiveData returned by getPlatformInfo; the error
     * dialog's refresh calls this again.
     */
    fun observeAppVersion() {
        _vm.getPlatformInfo().observe(this, Observer {
            this.onAppVersionResult(this, it)
        })
    }


    /**
     * Only SUCCESS and ERROR are handled; any other status, such as loading, or a null response
     * does nothing and waits for the next emission.
     */
    private fun onAppVersionResult(activity: SplashActivity, response: ApiResponse2<AppVersion>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {

                Timber.d(response?.data.toString())
                var appVersion = response?.data
                appVersion?.let {
                    Timber.d("SUCCESS"+appVersion)
                    // Any reported version above 118 triggers the update dialog. For example, 120
                    // shows it and 118 goes straight to checkSession. A null data payload skips
                    // both paths.
                    if (it.appVersion > 118) {
                        SessionManager.get().setFeatureInfo(true)
                        var description = getString(R.string.desc_update_bayarind)
                        if (appVersion.mandatory) {
                            description = getString(R.string.desc_mandatori_update_bayarind)
                        }
                        val mandatory = appVersion.mandatory
                        val title: String = getString(R.string.lbl_update_bayarind)
                        val actionText: String = getString(R.string.lbl_update)
                        val lblCancel: String = getString(R.string.lbl_later)
                        // A mandatory update gives a single-button dialog, and a non-mandatory one
                        // gives update and later buttons. Choosing update finishes the splash and
                        // opens the store listing.
                        showAlertDialog(false, mandatory, title, description, actionText, lblCancel,{
                            activity.finish()
                            val appPackageName = packageName
                            try {
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse("market://details?id=$appPackageName")
                                        )
                                )
                            } catch (anfe: ActivityNotFoundException) {
                                startActivity(
                                        Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "https://play.google.com/store/apps/details?id=$appPackageName"
                                                )
                                        )
                                )
                            }
                        },{
                            // Dismissing a non-mandatory update continues the launch through
                            // checkSession.
                            if (it.mandatory) {
                                activity.finish()
                            } else {
                                checkSession()
                            }
                        })
                    } else {
                        checkSession()
                    }
                }
            }
            ApiResponse2.Status2.ERROR -> {
                // The error dialog offers only refresh, which re-subscribes to the version check;
                // the empty cancel label and no-op callback are never used by the positive-only
                // dialog.
                showAlertDialog(
                        true,
                        false,
                        "Error",
                        getString(R.string.lbl_error_connection),
                        getString(R.string.lbl_refresh),
                        "",
                        {
                            observeAppVersion()
                        },
                        {})

            }
            else -> {}
        }
    }

    /**
     * isError takes precedence over isMandatory. Error and mandatory dialogs show only the
     * positive button, so errorr is invoked only in the non-error, non-mandatory case, through the
     * cancel button.
     */
    fun showAlertDialog(
            isError: Boolean,
            isMandatory: Boolean,
            title: String,
            description: String,
            lblSuccess: String,
            lblCancel: String,
            success: () -> Unit,
            errorr: () -> Unit
    ) {
        if (isError) {
            AlertDialogs.openDialogWithPositive(
                    AlertDialogs.AlertType.ERROR,
                    AlertDialogs.AlertStyle.DEFAULT,
                    title,
                    description,
                    lblSuccess,
                    supportFragmentManager
            ) {
                success.invoke()
            }
        } else if (!isMandatory) {
            AlertDialogs.openDialogWithCancel(
                    AlertDialogs.AlertType.SUCCESS,
                    AlertDialogs.AlertStyle.CONFIRM,
                    title,
                    description,
                    lblSuccess,
                    lblCancel,
                    supportFragmentManager,
                    {
                        success.invoke()
                    }, {
                errorr()
            }
            )
        } else {
            AlertDialogs.openDialogWithPositive(
                    AlertDialogs.AlertType.SUCCESS,
                    AlertDialogs.AlertStyle.DEFAULT,
                    title,
                    description,
                    lblSuccess,
                    supportFragmentManager
            ) {
                success.invoke()
            }
        }
    }


    /**
     * sharedPref is first assigned here. navigateToNextScreen reads it, so it must not run before
     * this method has run once.
     */
    private fun checkSession() {
        sharedPref = getPreferences(Context.MODE_PRIVATE)


        //Language Session
        var languageCode = SessionManager.get().language
        // An empty stored language falls back to the device locale's language, which is saved so
        // later launches use the same code.
        if (languageCode.isEmpty()) {
            languageCode = applicationContext.resources.configuration.locale.language
            SessionManager.get().language = languageCode
        }
        Timber.d("language $languageCode")
        setAppLocale(this, languageCode)

        //Device Id Session
        val sharedPref2 = getPreferences(Context.MODE_PRIVATE)
        // The random UUID is only the default. On the first run it is generated and stored, and
        // later runs read the stored id back and write the same value again.
        val deviceId: String? =
            sharedPref2.getString(getStringRes(this, R.string.shpref_deviceid), UUID.randomUUID().toString())
        sharedPref2.edit().putString(getStringRes(this, R.string.shpref_deviceid), deviceId)
                .apply()

        Timber.d("loggedInUser:"+_vm.authRepository.savedUserDao.getCurrent())
        Timber.d("loggedInUserhp:"+SessionManager.get().noHp)
        val username = SessionManager.get().noHp
        val accessKey = SessionManager.get().accessKey
        val secretKey = SessionManager.get().secretKey
        // All three stored credentials must be non-blank to restore a session; otherwise the user
        // goes to boarding or login.
        if (username.isNotBlank() && accessKey.isNotBlank() && secretKey.isNotBlank()) {
            //Insert User
            val savedUser = SavedUser(
                username,
                "",
                "",
                accessKey,
                secretKey,
                System.currentTimeMillis() / 1000
                )

            _vm.authRepository.savedUserDao.insert(savedUser)

            with(_vm) {
                // An AuthConfig is created only when none exists for this phone number, so
                // repeated launches add no duplicates.
                if (otpRepository.findByPhone(username) == null) {
                    otpRepository.saveData(
                        AuthConfig(
                            noHp = username
                        )
                    )
                }
            }
            Timber.d("Check session serve")
            val authRepository = _vm.authRepository
            // The session check's result drives onSessionStatus; loading emissions are ignored
            // there.
            CheckSessionResource(authRepository, authRepository.appExecutors).result.observe(this) {
                this.onSessionStatus(this, it)
            }
        } else {
            Timber.d("Tologin 2")
            navigateToNextScreen()
        }
    }

    fun navigateToNextScreen() {
        // On the first launch the flag is false, so boarding is shown and the flag is set to true.
        // Later launches then go to login.
        if (sharedPref.getBoolean("BOARDING_PAGE", false)) {
            Intent(this, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
            ActivityCompat.finishAffinity(this)
        } else {
            Intent(this, BoardingActivity2::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
            ActivityCompat.finishAffinity(this)
            val editor = sharedPref.edit()
            editor.putBoolean("BOARDING_PAGE", true)
            editor.apply()
        }
    }

    /**
     * Fetches user details; the error dialog's refresh calls this again to retry.
     */
    private fun observeVirtualAccounts() {
        _vm.accountRepository.fetchUserDetails().observe(this) {
            this.onVirtualAccountResult(this, it)
        }
    }

    private fun onSessionStatus(activity: SplashActivity,response: ApiResponse2<*>?) {
        response?.let {
            when (it.status) {
                // A valid session continues to the account lookup, and a failed one falls back to
                // the boarding or login route.
                ApiResponse2.Status2.SUCCESS -> {
                    activity.observeVirtualAccounts()
                }
                ApiResponse2.Status2.ERROR -> {
                    activity.navigateToNextScreen()
                }
                else -> {}
            }

        }
    }


    private fun onVirtualAccountResult(splash: SplashActivity,response: ApiResponse2<*>?) {
        when (response?.status) {
            ApiResponse2.Status2.SUCCESS -> {
                (response?.data as ResUserDetail?)?.virtualAccounts?.firstOrNull()?.let { virtualAccount ->
                    val isSetPin = virtualAccount.pinStatus
                    // The PIN status is stored under SET_PIN before routing, so later screens can
                    // read it.
                    SessionManager.get().prefs.edit().putBoolean("SET_PIN", isSetPin).apply()
                    // Without a PIN set, the app opens the main screen directly. With a PIN set,
                    // the PinDialog must be completed first.
                    if (!isSetPin) {
                        Intent(splash, MainActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            splash.startActivity(this)
                            splash.overridePendingTransition(R.anim.enter, R.anim.exit)
                        }
                        ActivityCompat.finishAffinity(splash)
                    } else {
                        val transaction = splash.supportFragmentManager
                        val newFragment = PinDialog().apply {
                            // A completed PIN clears the lock flag before launching the main
                            // screen, and cancelling finishes the splash.
                            onPinComplete = { pin ->
                                SessionManager.get().isLock = false
                                MainActivity.launch(splash)
                            }
                            onCancel = {
                                splash.finish()
                            }
                            // The isOpen argument is passed to PinDialog for its own use.
                            arguments = Bundle().apply { putBoolean("isOpen", true) }
                        }
                        newFragment.show(transaction, "DIALOG_PIN")
                    }
                }

            }
            ApiResponse2.Status2.ERROR -> {
                // Refresh repeats only the user-details fetch, not the session check.
                splash.showAlertDialog(
                        true,
                        false,
                        "Error",
                        getString(R.string.lbl_error_connection),
                        getString(R.string.lbl_refresh),
                        "",
                        {
                            splash.observeVirtualAccounts()
                        },
                        {})
            }
            else -> {}
        }
    }
}

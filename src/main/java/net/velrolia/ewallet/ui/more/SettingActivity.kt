/*
 * Settings screen that ties switches for screen lock and fingerprint use to the AuthConfig stored
 * for the current session's noHp. onCreate wires the listeners and starts observing that config,
 * and each delivery runs onConfigLoaded. onConfigLoaded sets the switches while the two flags are
 * off, so the fingerprint dialogs stay closed. Turning the lock switch saves an updated config at
 * once, while flipping a fingerprint switch opens FingerPrintFragment with callbacks that receive
 * this activity. The fingerprint card's listeners are attached only when the device has
 * fingerprint hardware and an enrolled fingerprint.
 */
package net.velrolia.ewallet.ui.more

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import app.util.ViewIds
import app.core.SessionManager
import app.model.AuthConfig
import app.ui.LockScreenActivity
import app.ui.dialog.AddressListDialog2
import app.ui.dialog.FingerPrintFragment
import app.more.PinSettingViewModel
import app.more.SettingPasswordCallback
import app.more.SettingPinChangeCallback
import app.more.SettingSaveCallback
import app.more.SettingPinSaveCallback
import co.infinum.goldfinger.Goldfinger
import net.velrolia.ewallet.R
import timber.log.Timber

class SettingActivity: LockScreenActivity() {
    /**
     * Assigned in onCreate before any listener can fire; supplies findUser, the repository used by
     * saveConfig and the DAO that observeConfig watches.
     */
    lateinit var viewModel: PinSettingViewModel

    /**
     * Used only in onCreate to check for fingerprint hardware and enrolled prints.
     */
    private lateinit var fingerprintManager: Goldfinger

    /**
     * While false, toggling the PIN fingerprint switch opens no dialog; onConfigLoaded clears it
     * while it sets the switch from stored data.
     */
    var fpPinListenerActive = true

    /**
     * The same guard for the password fingerprint switch.
     */
    var fpPasswordListenerActive = true

    private fun onSetLockChanged(button: CompoundButton, isChecked: Boolean) {
        // Builds a new config when none is stored for this noHp, otherwise copies the stored one;
        // for example, a stored config with fingerprint for PIN on keeps that value and only
        // isUsingScreenLock changes.
        val config = viewModel.findUser(SessionManager.instance.noHp)
        val updated = if (config == null) {
            AuthConfig(
                noHp = SessionManager.instance.noHp,
                isUsingScreenLock = isChecked
            )
        } else {
            config.copy(isUsingScreenLock = isChecked)
        }
        saveConfig(updated)
    }

    private fun onFingerprintPasswordChanged(button: CompoundButton, isChecked: Boolean) {
        // The dialog opens for both on and off toggles because isChecked is not passed on; it uses
        // the PASSWORD_SETTING type and two empty strings, and the password callback wraps a save
        // callback, each given this activity.
        if (fpPasswordListenerActive) {
            FingerPrintFragment.showDialog(
                SessionManager.instance.noHp,
                supportFragmentManager,
                SettingPasswordCallback(this, SettingSaveCallback(this)),
                FingerPrintFragment.Type.PASSWORD_SETTING,
                "", ""
            )
        }
    }

    private fun onFingerprintPinChanged(button: CompoundButton, isChecked: Boolean) {
        // Unlike the password switch this calls show with no type, passing a PIN change callback
        // that wraps a PIN save callback.
        if (fpPinListenerActive) {
            FingerPrintFragment.show(
                SessionManager.instance.noHp,
                supportFragmentManager,
                SettingPinChangeCallback(this, SettingPinSaveCallback(this))
            )
        }
    }

    private fun onAddressListClick(v: View) {
        val dialog = AddressListDialog2()
        // The chosen address is not used on this screen
        dialog.onAddressSelected = { }
        dialog.show(supportFragmentManager, "DIALOG_CHOOSE_ADDRESS")
    }

    /**
     * Writes through the view model's repository; no switch is changed here.
     */
    fun saveConfig(config: AuthConfig) {
        viewModel.userRepository.saveData(config)
    }

    private fun onConfigLoaded(config: AuthConfig?) {
        // Keep the fingerprint dialogs from opening while the switches are set from the stored config
        fpPinListenerActive = false
        fpPasswordListenerActive = false

        // With no stored config all three switches are turned off.
        if (config == null) {
            findViewById<Switch>(ViewIds.vSwitchFpPassword).isChecked = false
            findViewById<Switch>(ViewIds.vSwitchFpPin).isChecked = false
            findViewById<Switch>(ViewIds.cSwitchSetLock).isChecked = false
        } else {
            findViewById<Switch>(ViewIds.vSwitchFpPassword).isChecked = config.isUsingFingerprintForPassword
            findViewById<Switch>(ViewIds.vSwitchFpPin).isChecked = config.isUsingFingerprintForPin
            findViewById<Switch>(ViewIds.cSwitchSetLock).isChecked = config.isUsingScreenLock
        }

        // The flags come back only after all three switches are set, so later taps by the user
        // open the dialogs again.
        fpPasswordListenerActive = true
        fpPinListenerActive = true

        Timber.d("show :${config?.isUsingFingerprintForPin}")
    }

    /**
     * The toolbar's up arrow uses the base class back handling directly.
     */
    private fun onNavigateUp(v: View) = super.onBackPressed()

    private fun onChangePasswordClick(v: View) {
        startActivity(Intent(this, ChangePasswordActivity::class.java))
        // Called right after startActivity so the enter and exit animations apply to this
        // transition.
        overridePendingTransition(
            R.anim.enter, R.anim.exit)
    }

    private fun onChangePinClick(v: View) {
        startActivity(Intent(this, ChangePINActivity::class.java))
        overridePendingTransition(
            R.anim.enter, R.anim.exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<Toolbar>(ViewIds.vToolbar)
            .setNavigationOnClickListener { v -> onNavigateUp(v) }

        viewModel = ViewModelProviders.of(this)
            .get(PinSettingViewModel::class.java)

        // The builder picks the implementation for the API level (a no-op one below 23).
        fingerprintManager = Goldfinger.Builder(this).setLogEnabled(false).build()

        findViewById<LinearLayout>(ViewIds.vBtnChangePassword)
            .setOnClickListener { v -> onChangePasswordClick(v) }
        findViewById<LinearLayout>(ViewIds.vBtnChangePin)
            .setOnClickListener { v -> onChangePinClick(v)}
        // This listener has no guard flag, so when onConfigLoaded changes this switch,
        // onSetLockChanged also runs and saves the config with the value just loaded.
        findViewById<Switch>(ViewIds.cSwitchSetLock)
            .setOnCheckedChangeListener { b, isOn -> onSetLockChanged(b, isOn) }

        // Observation starts here, but LiveData delivers only once the activity is started, which
        // is after the fingerprint listeners below are attached.
        observeConfig()

        // Both checks must pass; otherwise the card is hidden and its two switches get no
        // listeners.
        if (fingerprintManager.hasFingerprintHardware() && fingerprintManager.hasEnrolledFingerprint()) {
            findViewById<CardView>(ViewIds.vSettingFingerPrint).visibility = View.VISIBLE
            findViewById<Switch>(ViewIds.vSwitchFpPassword)
                .setOnCheckedChangeListener { button, isChecked ->
                    onFingerprintPasswordChanged(button, isChecked)
                }
            findViewById<Switch>(ViewIds.vSwitchFpPin)
                .setOnCheckedChangeListener { button, isChecked ->
                    onFingerprintPinChanged(button, isChecked)
                }
        } else {
            findViewById<CardView>(ViewIds.vSettingFingerPrint).visibility = View.GONE
        }

        viewModel.findUser(SessionManager.instance.noHp)
        findViewById<LinearLayout>(ViewIds.btnListAddress)
            .setOnClickListener{ v -> onAddressListClick(v) }
    }

    /**
     * Observes with this activity as lifecycle owner, so updates stop once it is destroyed; every
     * value, a null one included, goes to onConfigLoaded.
     */
    fun observeConfig() =
        viewModel.authConfigDao.observeByKey(SessionManager.instance.noHp)
            .observe(this) { onConfigLoaded(it) }
}

/*
 * Shows a saved user's name, phone and avatar and lets them log in with a password or with a
 * fingerprint. The password path goes through the view model's checkUserAvailability; a result
 * that needs OTP opens a dialog and then retries. The fingerprint path opens FingerPrintFragment:
 * it either links the fingerprint by logging in with the password and saving an AuthConfig, or
 * logs in directly with a stored config's secretKey. Both paths read the password from vIPassword,
 * which is the state they share. onCreateView must run before onActivityCreated, because it sets
 * the lateinit view model that the rest of the code reads.
 */
package app.loader

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import co.infinum.goldfinger.Goldfinger
import app.util.hideSoftInputFromView
import app.util.loadAvatar
import app.util.showFragmentDialog
import app.util.showKeyboard
import app.model.AuthConfig
import app.model.SimpleUserInfo
import app.net.model.ApiResponse2
import app.net.model.ApiResponse2.Status2
import app.network.request.ReqLogin
import app.ui.dialog.FingerPrintFragment
import app.ui.dialog.OtpDialog
import kotlinx.android.synthetic.main.fragment_login_password.*
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.forgetpassword.ForgetPasswordActivity
import net.velrolia.ewallet.ui.main.MainActivity
import timber.log.Timber
import java.util.UUID

class LoginPasswordFragment : Fragment() {
	/**
	 * Assigned in onCreateView, and only when an activity is attached; reading it before then
	 * throws UninitializedPropertyAccessException.
	 */
	lateinit var _vm: AuthViewModel
	/**
	 * Stays null until navigationEvent emits a user; bindUserInfo, login and the fingerprint click
	 * do nothing while it is null.
	 */
	var userInfo: SimpleUserInfo? = null
	private var biometricHelper: Goldfinger? = null

	@SuppressLint("InlinedApi") private val permissions =
			arrayOf(Manifest.permission.USE_BIOMETRIC)
	private val permissionRequestCode = 112

	/**
	 * Returns true only if every entry in permissions is granted, and also returns true when no
	 * activity is attached, so no request is made then.
	 */
	private fun hasBiometricPermission(): Boolean {
		activity?.run {
			return permissions.all { ContextCompat.checkSelfPermission(this, it) == PERMISSION_GRANTED }
		}
		return true
	}

	/**
	 * Runs for each non-null user from navigationEvent and again after a permission result, so the
	 * chosen form is re-evaluated each time.
	 */
	private fun bindUserInfo() {
		activity?.let { act ->
			userInfo?.let { info ->
				vUserName.text = info.name
				vUserPhone.text = info.noHp
				vAvatar.loadAvatar(act, info.noHp)
				Timber.d("HW: ${biometricHelper?.hasFingerprintHardware()}, ER: ${biometricHelper?.hasEnrolledFingerprint()}")

				when {
					isFingerprintAvailable() -> showFingerprintForm()
					else -> showPasswordForm()
				}
			}
		}
	}

	/**
	 * Needs both hardware and an enrolled fingerprint; a null helper compares as not true, so the
	 * password form is shown.
	 */
	private fun isFingerprintAvailable(): Boolean {
		return (biometricHelper?.hasFingerprintHardware() == true) && (biometricHelper?.hasEnrolledFingerprint() == true)
	}

	/**
	 * The pin is passed straight to checkUserAvailability; the password button and the OTP retry
	 * both pass null. An empty password only sets the field error and never calls onLoginFinished.
	 */
	fun login(pin: String?, onLoginFinished: (loggedIn: Boolean) -> Unit) {
		vLPassword.error = null
		if (userInfo != null && activity != null) {
			if (vIPassword.text.toString().isEmpty()) {
				vLPassword.error = getString(R.string.lbl_empty_pass)
				return
			}
			val vm = _vm
			val noHp = userInfo!!.noHp
			val pass = vIPassword.text.toString()
			val activity = activity!!
			// Reuse the stored device id, creating and storing one on first use
			val preferences = activity.getPreferences(Context.MODE_PRIVATE)
			// On first use no value is stored, so a new random UUID is returned and then written
			// back; later calls read that same id instead of generating another.
			val deviceId = preferences.getString(activity.getString(R.string.shpref_deviceid),
					UUID.randomUUID().toString())
			val editor = preferences.edit()
			editor.putString(activity.getString(R.string.shpref_deviceid), deviceId)
			editor.apply()
			vm.checkUserAvailability(noHp, pass, deviceId ?: "", pin)
					.observe(this) {
						handlePasswordLoginResult(this, onLoginFinished, it)
					}
		}
	}

	private fun showFingerprintForm() {
		vFingerprintForm.visibility = View.VISIBLE
		vPasswordForm.visibility = View.GONE

		// Listeners are set again each time this form is shown, replacing the previous ones.
		vBtnLoginWithPassword.setOnClickListener {
			showPasswordForm()
		}

		vBtnLoginFingerprint.setOnClickListener {
			onLoginFingerprintClick(this)
		}
	}

	private fun showPasswordForm() {
		vFingerprintForm.visibility = View.GONE
		vPasswordForm.visibility = View.VISIBLE
		vIPassword.showKeyboard()
		vBtnLogin.setOnClickListener {
			vIPassword.hideSoftInputFromView()
			// Only a true result navigates; on false the user stays on the form with the error
			// dialog.
			login(null) { loggedIn ->
				if (loggedIn) navigateBackToMain(this)
			}
		}
		if (isFingerprintAvailable()) {
			vBtnLoginWithFingerprint.visibility = View.VISIBLE
			vBtnLoginWithFingerprint.setOnClickListener { showFingerprintForm() }
		} else {
			vBtnLoginWithFingerprint.visibility = View.GONE
		}
	}

	/**
	 * Toggles the progress view and the password form in opposite directions and leaves the
	 * fingerprint form unchanged.
	 */
	private fun showLoading(showLoading: Boolean) {
		vProgress.visibility = if (showLoading) View.VISIBLE else View.GONE
		vPasswordForm.visibility = if (showLoading) View.GONE else View.VISIBLE
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		activity?.let { act ->
			act.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
			// The request result arrives in onRequestPermissionsResult, which binds the user info
			// once the permission is granted.
			if (!hasBiometricPermission() && !hasBiometricPermission()) {
				activity?.let {
					ActivityCompat.requestPermissions(it, permissions, permissionRequestCode)
				}
			}
			vBtnLostPassword.setOnClickListener { onForgotPasswordClick(act, this, it) }
			// Each non-null user emitted here replaces userInfo and rebinds the screen.
			_vm.navigationEvent.observe(this) { onUserInfoChanged(this, it) }
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		activity?.let { act ->
			_vm = ViewModelProviders.of(act).get(AuthViewModel::class.java)
			// The builder picks the implementation for the API level (a no-op one below 23), and its
			// answers decide whether the fingerprint form is offered.
			biometricHelper = Goldfinger.Builder(act).setLogEnabled(false).build()
		}
		return inflater.inflate(R.layout.fragment_login_password, container, false)
	}

	override fun onRequestPermissionsResult(
			requestCode: Int,
			permissions: Array<out String>,
			grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Ignores requestCode and binds only when every permission is now granted.
		if (hasBiometricPermission()) bindUserInfo()
	}

	companion object {
		private fun performLogin(fragment: LoginPasswordFragment, commandPin: String?, onLoginFinished: (loggedIn: Boolean) -> Unit) {
			fragment.login(commandPin, onLoginFinished)
		}

		private fun navigateBackToMain(fragment: LoginPasswordFragment) {
			fragment.activity?.run {
				MainActivity.launch(this)
				this.supportFinishAfterTransition()
			}
		}

		/**
		 * SUCCESS with data true reports a login. SUCCESS with false or null data opens the OTP
		 * dialog and, once it completes, retries with a null pin. ERROR shows the message and
		 * reports false. A null response or any other status is ignored.
		 */
		private fun handlePasswordLoginResult(fragment: LoginPasswordFragment,
											  onLoginFinished: (loggedIn: Boolean) -> Unit,
											  response: ApiResponse2<Boolean>?) {
			when (response?.status) {
				Status2.SUCCESS -> {
					fragment.showLoading(false)
					if (response.data == true) {
						onLoginFinished.invoke(true)
					} else {
						fragment.vIPassword.isEnabled = true
						// Login needs OTP verification first
						val fragmentManager = fragment.childFragmentManager
						val noHp = fragment.userInfo?.noHp ?: ""
						OtpDialog.showOtpDialog(fragmentManager, noHp) {
							performLogin(fragment, null, onLoginFinished)
						}
					}
				}
				Status2.ERROR -> {
					fragment.showLoading(false)
					fragment.showFragmentDialog("Oops", response.message, null, null)
					onLoginFinished.invoke(false)
				}
				Status2.LOADING -> fragment.showLoading(true)
				else -> {}
			}
		}

		/**
		 * Used for fingerprint login, where SUCCESS with data other than true counts as a failure
		 * rather than a request for OTP.
		 */
		private fun handleLoginResult(
				fragment: LoginPasswordFragment,
				onLoginFinished: (loggedIn: Boolean) -> Unit,
				response: ApiResponse2<Boolean>?
		) {
			when (response?.status) {
				Status2.SUCCESS -> {
					fragment.showLoading(false)
					if (response.data == true) {
						onLoginFinished.invoke(true)
					} else {
						onLoginFinished.invoke(false)
						fragment.showLoading(false)
						fragment.showFragmentDialog("Oops", response.message, null, null)
						// showLoading(false) has just made the password form visible, so it is
						// hidden again here, leaving only the message and the fingerprint form.
						fragment.vPasswordForm.visibility = View.GONE
					}
				}
				Status2.ERROR -> {
					fragment.showLoading(false)
					fragment.showFragmentDialog("Oops", response.message, null, null)
					fragment.vPasswordForm.visibility = View.GONE
					onLoginFinished.invoke(false)
				}
				Status2.LOADING -> fragment.showLoading(true)
				else -> {}
			}
		}

		private fun onLoginFingerprintClick(fragment: LoginPasswordFragment) {
			// Without a user, no dialog is shown.
			val user = fragment.userInfo ?: return
			val noHp = user.noHp
			val fragmentManager = fragment.childFragmentManager
			val dialog = FingerPrintFragment()
			val callback = object : FingerPrintFragment.Callback {
				// The value arrives in the pin slot: the stored password decrypted when the fingerprint
				// is already linked, otherwise the password typed in the dialog, encrypted.
				override fun onPasswordSubmit(password: String, pin: String, isBiometric: Boolean) {
					val config = dialog.config
					// For a linked fingerprint, the stored encrypted password and the decrypted
					// value from the dialog are passed on. Otherwise the dialog's value becomes
					// the encrypted one and the dialog's typed text becomes the password.
					if (config?.isUsingFingerprintForPassword == true) onSuccess(config.encryptedPassword, pin, true)
					else onSuccess(pin, dialog.view?.findViewById<android.widget.TextView>(R.id.vIPassword)?.text.toString(), false)
				}

				fun onSuccess(encrypt: String, decrypt: String, alreadyRegistered: Boolean) {
					Timber.d("Sukses Finger")
					// The login paths read the password from this field, so it must be filled
					// before either of them runs.
					fragment.vIPassword.setText(decrypt)
					if (!alreadyRegistered) {
						// Fingerprint not linked yet: log in with the password, then store the config
						performLogin(fragment, null) { loggedIn ->
							if (loggedIn) {
								val userNoHp = user.noHp
								// The saved user's secretKey is stored in the config and later
								// sent as the pin on fingerprint login.
								val userData = fragment._vm.loginRepository.savedUserDao.getByToken(userNoHp)
								val config = fragment._vm.configRepository.findByPhone(userNoHp)
								if (config == null) {
									fragment._vm.saveConfig(AuthConfig(
											noHp = userNoHp,
											isUsingFingerprintForPassword = true,
											fingerprintForPasswordKeyName = FingerPrintFragment.KEY_NAME,
											encryptedPassword = encrypt,
											secretKey = userData?.secretKey!!
									))
								} else {
									// copy keeps every other field of the existing config and
									// overwrites only the fingerprint-related ones.
									val updatedConfig = config.copy(
											noHp = userNoHp,
											isUsingFingerprintForPassword = true,
											fingerprintForPasswordKeyName = FingerPrintFragment.KEY_NAME,
											encryptedPassword = encrypt,
											secretKey = userData?.secretKey!!
									)
									fragment._vm.saveConfig(updatedConfig)
								}
								navigateBackToMain(fragment)
							}
						}
					} else {
						// An already linked fingerprint logs in with the stored config. Only the
						// first emission of this observed config starts a login attempt.
						val liveConfig = fragment._vm.configRepository.configDao.observeByKey(user.noHp)
						liveConfig.observe(fragment, object : Observer<AuthConfig?> {
							override fun onChanged(value: AuthConfig?) {
								// Removing the observer on the first value stops later config
								// saves from starting another login.
								liveConfig.removeObserver(this)
								onFingerprintLoginResult(fragment, value)
							}
						})
					}
				}

				override fun onDismiss() {}
			}
			dialog.callback = callback
			val bundle = Bundle()
			bundle.putSerializable("type", FingerPrintFragment.Type.PASSWORD)
			bundle.putSerializable("config", dialog.config)
			bundle.putString("noHp", noHp)
			bundle.putString("password", "")
			bundle.putString("pin", "")
			dialog.arguments = bundle
			dialog.show(fragmentManager, "FINGER_PRINT")
		}

		private fun onFingerprintLoginResult(
				fragment: LoginPasswordFragment,
				config: AuthConfig?
		) {
			// A missing config or secretKey returns without attempting login or showing any
			// message.
			val pin: String = config?.secretKey ?: return
			val onLoginFinished: (loggedIn: Boolean) -> Unit = {
				if (it) navigateBackToMain(fragment)
			}
			fragment.vLPassword.error = null
			// Applies the same checks as login, but calls loginRepository.login directly, with the
			// secretKey in the slot after the device id.
			if (fragment.userInfo != null && fragment.activity != null) {
				if (fragment.vIPassword.text.toString().isEmpty()) {
					fragment.vLPassword.error = fragment.getString(R.string.lbl_empty_pass)
					return
				}
				val vm = fragment._vm
				val noHp = fragment.userInfo!!.noHp
				val pass = fragment.vIPassword.text.toString()
				val activity = fragment.activity!!
				// Reuse the stored device id, creating and storing one on first use
				val preferences = activity.getPreferences(Context.MODE_PRIVATE)
				val deviceId = preferences.getString(activity.getString(R.string.shpref_deviceid),
						UUID.randomUUID().toString())
				val editor = preferences.edit()
				editor.putString(activity.getString(R.string.shpref_deviceid), deviceId)
				editor.apply()
				// The result goes to handleLoginResult, so success navigates to the main screen
				// and failure shows the message.
				vm.loginRepository.login(ReqLogin(noHp, pass, deviceId ?: "", null, pin, null)).observe(
						fragment
				) { handleLoginResult(fragment, onLoginFinished, it) }
			}
		}

		private fun onUserInfoChanged(
				fragment: LoginPasswordFragment,
				userInfo: SimpleUserInfo?
		) {
			// A null user is ignored, so the previous user and form stay in place.
			if (userInfo != null) {
				fragment.userInfo = userInfo
				fragment.bindUserInfo()
			}
		}

		private fun onForgotPasswordClick(
				activity: FragmentActivity,
				fragment: LoginPasswordFragment,
				v: View
		) {
			// Passes the current forgetPasswordData value, which is null if nothing has been set
			// yet.
			ForgetPasswordActivity.start(activity, fragment._vm.forgetPasswordData.value)
		}
	}
}

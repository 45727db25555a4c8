/*
 * Keeps session values in a private SharedPreferences file, through getter and setter functions
 * and property forms that read and write the same keys. It also holds LiveData for Bluetooth
 * state, lock, scanning and a session countdown. The countdown is driven by a SessionTimer that
 * posts the seconds left into countdownLiveData. The calls must follow this order: pauseTimer
 * disables the timer, startTimer does nothing while it is disabled, and resumeTimer re-enables it
 * and restarts it.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import ble.model.BluetoothState
import net.velrolia.ewallet.App

class SessionManager(private val context: Context) {
    /**
     * Every string getter below passes "" as the default, and the elvis operator turns a null
     * result into "" as well, so callers never receive null.
     */
    var prefs: SharedPreferences = context.getSharedPreferences("BAYARIND_PREF", Context.MODE_PRIVATE)

    /**
     * Livedata used to observe the selected [BluetoothState]
     */
    var stateLiveData: MutableLiveData<BluetoothState> = MutableLiveData<BluetoothState>().apply {
        // postValue hands the value to the main thread, so it is applied after construction rather
        // than at once.
        postValue(null)
    }
    var lockLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        postValue(false)
    }
    /**
     * Timer
     * */
    private var timer: CountDownTimer? = null
    private var timerEnabled = true
    val countdownLiveData: MutableLiveData<Long?> = MutableLiveData()
    /** Set true by BeaconService once a BLE scan has started. */
    val isScanning: MutableLiveData<Boolean> = MutableLiveData()
    fun setState(state: BluetoothState) {
        stateLiveData.postValue(state)
    }

    fun getAccessKey() = prefs.getString("ACCESS_KEY", "") ?: ""
    fun getFcmToken() = prefs.getString("FCM_TOKEN", "") ?: ""

    fun getLanguage() = prefs.getString("LANGUAGE", "") ?: ""

    fun getNoHp() = prefs.getString("NO_HP", "") ?: ""

    fun getSecretKey() = prefs.getString("SECRET_KEY", "") ?: ""

    fun getUserName() = prefs.getString("USER_NAME", "") ?: ""

    fun getDeviceId() = prefs.getString("DEVICE_ID", "") ?: ""

    fun isLock() = prefs.getBoolean("LOCK", false)

    /**
     * The core-ktx edit block applies asynchronously by default: readers in this process see the
     * new value immediately, while the disk write finishes later.
     */
    fun setAccessKey(value: String) = prefs.edit { putString("ACCESS_KEY", value) }

    fun setFeatureInfo(value: Boolean) = prefs.edit { putBoolean("FEATURE_INFO", value) }

    fun setLock(value: Boolean) = prefs.edit { putBoolean("LOCK", value) }

    fun setLockScreen(value: Boolean) = prefs.edit { putBoolean("LOCK_SCREEN", value) }

    fun setShowPopupInfo(value: Boolean) = prefs.edit { putBoolean("SHOW_POPUP_INFO", value) }

    fun setLanguage(value: String) = prefs.edit { putString("LANGUAGE", value) }
    fun setNoHp(value: String) = prefs.edit { putString("NO_HP", value) }

    fun setSecretKey(value: String) = prefs.edit { putString("SECRET_KEY", value) }

    fun setIsOnBackground(value: Boolean) = prefs.edit { putBoolean("IS_ON_BACKGROUND", value) }

    /** The user id, phone number and access token the callers read are the stored NO_HP and ACCESS_KEY. */
    fun getUserId() = getNoHp()
    fun getPhoneNumber() = getNoHp()

    // Property forms of the accessors above, for Kotlin callers (JVM names kept apart from the functions).
    var noHp: String @JvmName("noHpValue") get() = getNoHp()
        @JvmName("noHpValue") set(value) = setNoHp(value)
    var accessKey: String @JvmName("accessKeyValue") get() = getAccessKey()
        @JvmName("accessKeyValue") set(value) = setAccessKey(value)
    var secretKey: String @JvmName("secretKeyValue") get() = getSecretKey()
        @JvmName("secretKeyValue") set(value) = setSecretKey(value)
    var language: String @JvmName("languageValue") get() = getLanguage()
        @JvmName("languageValue") set(value) = setLanguage(value)
    val userName: String @JvmName("userNameValue") get() = getUserName()
    val fcmToken: String @JvmName("fcmTokenValue") get() = getFcmToken()
    val deviceId: String @JvmName("deviceIdValue") get() = getDeviceId()
    /**
     * isLock and lock both read and write the LOCK key and default to false.
     */
    var isLock: Boolean @JvmName("isLockValue") get() = isLock()
        @JvmName("isLockValue") set(value) = setLock(value)
    var lock: Boolean @JvmName("lockValue") get() = isLock()
        @JvmName("lockValue") set(value) = setLock(value)
    /**
     * Unlike the other flags, FEATURE_INFO reads as true when it has never been written.
     */
    var isFeatureInfo: Boolean @JvmName("isFeatureInfoValue") get() = prefs.getBoolean("FEATURE_INFO", true)
        @JvmName("isFeatureInfoValue") set(value) = setFeatureInfo(value)
    val phoneNumber: String @JvmName("phoneNumberValue") get() = getNoHp()
    val phone: String get() = getNoHp()
    val accessToken: String get() = getAccessKey()

    /**
     * Posts the full session time so observers show a reset value, then cancels the running timer;
     * later startTimer calls are ignored until resumeTimer.
     */
    fun pauseTimer() {
        timerEnabled = false
        countdownLiveData.postValue(SESSION_TIME_IN_SECOND)
        timer?.cancel()
    }

    /**
     * Cancelling the old timer before creating the new one keeps only one countdown ticking. For
     * example, 30 seconds becomes a 30000 ms SessionTimer that ticks every 1000 ms.
     */
    fun startTimer() {
        if (timerEnabled) {
            countdownLiveData.postValue(SESSION_TIME_IN_SECOND)
            timer?.cancel()
            timer = SessionTimer(this, SESSION_TIME_IN_SECOND * 1000).also { it.start() }
        }
    }

    fun resumeTimer() {
        timerEnabled = true
        startTimer()
    }

    companion object {
        private const val SESSION_TIME_IN_SECOND: Long = 30
        /**
         * Built on first access from App.context, so that context must be set before anything
         * touches the instance.
         */
        val instance: SessionManager by lazy { SessionManager(App.context) }
        @JvmName("getInstanceOf") fun getInstance() = instance
        fun get() = instance
        fun instance() = instance
    }
}

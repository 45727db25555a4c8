package app.core

import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import ble.model.BluetoothState
import net.velrolia.ewallet.App

class SessionManager(private val context: Context) {
    private var prefs: SharedPreferences = context.getSharedPreferences("BAYARIND_PREF", Context.MODE_PRIVATE)

    /**
     * Livedata used to observe the selected [BluetoothState]
     */
    var stateLiveData: MutableLiveData<BluetoothState> = MutableLiveData<BluetoothState>().apply {
        postValue(null)
    }
    var lockLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply {
        postValue(false)
    }
    /**
     * Timer
     * */
    private var timer: CountDownTimer? = null
    /**
     * While false, startTimer does nothing; only resumeTimer sets it back to true.
     */
    private var timerEnabled = true
    val countdownLiveData: MutableLiveData<Long?> = MutableLiveData()
    fun setState(state: BluetoothState) {
        stateLiveData.postValue(state)
    }

    /**
     * A missing key, or a stored null, reads as an empty string.
     */
    fun getAccessKey() = prefs.getString("ACCESS_KEY", "") ?: ""
    fun getFcmToken() = prefs.getString("FCM_TOKEN", "") ?: ""

    fun getLanguage() = prefs.getString("LANGUAGE", "") ?: ""

    fun getNoHp() = prefs.getString("NO_HP", "") ?: ""

    fun getSecretKey() = prefs.getString("SECRET_KEY", "") ?: ""

    fun getUserName() = prefs.getString("USER_NAME", "") ?: ""

    fun getDeviceId() = prefs.getString("DEVICE_ID", "") ?: ""

    fun isLock() = prefs.getBoolean("LOCK", false)

    /**
     * edit {} applies asynchronously by default, so the write reaches disk after this returns.
     */
    fun setAccessKey(value: String) = prefs.edit { putString("ACCESS_KEY", value) }

    fun setFeatureInfo(value: Boolean) = prefs.edit { putBoolean("FEATURE_INFO", value) }

    fun setLock(value: Boolean) = prefs.edit { putBoolean("LOCK", value) }

    fun setLockScreen(value: Boolean) = prefs.edit { putBoolean("LOCK_SCREEN", value) }

    fun setShowPopupInfo(value: Boolean) = prefs.edit { putBoolean("SHOW_POPUP_INFO", value) }

    fun setLanguage(value: String) = prefs.edit { putString("LANGUAGE", value) }
    fun setNoHp(value: String) = prefs.edit { putString("NO_HP", value) }

    fun setSecretKey(value: String) = prefs.edit { putString("SECRET_KEY", value) }

    /**
     * Shows the full session time again and holds the countdown until resumeTimer.
     */
    fun pauseTimer() {
        timerEnabled = false
        countdownLiveData.postValue(SESSION_TIME_IN_SECOND)
        timer?.cancel()
    }

    fun startTimer() {
        if (timerEnabled) {
            countdownLiveData.postValue(SESSION_TIME_IN_SECOND)
            // Cancel the old timer first so only one timer posts to countdownLiveData.
            timer?.cancel()
            timer = SessionTimer(this, SESSION_TIME_IN_SECOND * 1000).also { it.start() }
        }
    }

    fun resumeTimer() {
        timerEnabled = true
        startTimer()
    }

    companion object {
        /**
         * Multiplied by 1000 for the timer: 30 s becomes 30,000 ms.
         */
        private const val SESSION_TIME_IN_SECOND: Long = 30
        val instance: SessionManager by lazy { SessionManager(App.context) }
    }
}

/*
 * Drives the flash sale countdown: each second it splits the remaining time into zero-padded days,
 * hours, minutes and seconds for four text views, and marks the fragment's countdown as active.
 * When time runs out it clears that flag and, unless the fragment is stopped, hides the flash sale
 * layout and reloads the flash sale and special merchants.
 */
package app.dashboard

import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.ViewIds
import timber.log.Timber

class SaleCountdownTimer(
    private val fragment: DashboardFragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onFinish() {
        fragment.isCountDownActive = false
        Timber.d("contdown end atas")
        if (!fragment.isStopped) {
            Timber.d("contdown end")
            fragment.view!!.findViewById<RelativeLayout>(ViewIds.lytFlashSale).visibility = View.GONE
            fragment.loadFlashSale()
            fragment.loadSpecialMerchants()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        fragment.isCountDownActive = true
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24
        // E.g. 90061000 ms is 86400000 + 3600000 + 60000 + 1000, so it shows 01 days, 01 hours, 01
        // minutes, 01 seconds.
        val elapsedDays = millisUntilFinished / daysInMilli
        var millis = millisUntilFinished % daysInMilli
        val elapsedHours = millis / hoursInMilli
        millis %= hoursInMilli
        val elapsedMinutes = millis / minutesInMilli
        millis %= minutesInMilli
        val elapsedSeconds = millis / secondsInMilli
        var mDays = elapsedDays.toString()
        // Padding covers single digits only; 100 days or more shows three digits.
        if (elapsedDays < 10) {
            mDays = "0$mDays"
        }
        var mHours = elapsedHours.toString()
        if (elapsedHours < 10) {
            mHours = "0$mHours"
        }
        var mMinutes = elapsedMinutes.toString()
        if (elapsedMinutes < 10) {
            mMinutes = "0$mMinutes"
        }
        var mSeconds = elapsedSeconds.toString()
        if (elapsedSeconds < 10) {
            mSeconds = "0$mSeconds"
        }

        // Any failure while setting the texts, such as a null view, is swallowed so the timer
        // keeps ticking.
        try {
            fragment.view!!.findViewById<TextView>(ViewIds.vTextDays).text = mDays
            fragment.view!!.findViewById<TextView>(ViewIds.vTextHours).text = mHours
            fragment.view!!.findViewById<TextView>(ViewIds.vTextMinutes).text = mMinutes
            fragment.view!!.findViewById<TextView>(ViewIds.vTextSeconds).text = mSeconds

        } catch (e: Exception) {
        }
    }
}

package net.velrolia.ewallet.ui.notification

import androidx.lifecycle.Observer
import app.model.Notification
import app.net.model.ApiResponse2
import timber.log.Timber

/**
 * Observers of the read-notification call (HistoryViewModel.fetchDetail) that NotificationActivity
 * starts when a notification of the named type is opened. Opening the notification is done by the
 * activity itself; these only keep the call observed and log its outcome.
 */
open class ReadNotificationObserver(private val type: String) : Observer<ApiResponse2<Notification>?> {
    override fun onChanged(result: ApiResponse2<Notification>?) {
        Timber.d("read notification $type: ${result?.status} ${result?.message ?: ""}")
    }
}

object UpgradeAccountReadObserver : ReadNotificationObserver("UPGRADE_ACCOUNT")
object WebViewReadObserver : ReadNotificationObserver("WEBVIEW")
object EventMembershipReadObserver : ReadNotificationObserver("EVENT_MEMBERSHIP")
object PublicReadObserver : ReadNotificationObserver("PUBLIC")
object LimitTopUpReadObserver : ReadNotificationObserver("LIMIT_TOP_UP")
object UpgradeAccountAcceptedReadObserver : ReadNotificationObserver("UPGRADE_ACCOUNT_ACCEPTED")
object PaymentEmoneyReadObserver : ReadNotificationObserver("PAYMENT_EMONEY")

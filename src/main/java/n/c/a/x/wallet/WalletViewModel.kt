/*
 * Exposes one AppRepository, built from the application and the shared AppExecutors instance, for
 * as long as the ViewModel lives.
 */
package n.c.a.x.wallet

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.AppRepository

class WalletViewModel(application: Application) : AndroidViewModel(application) {
    val walletRepository: AppRepository = AppRepository(application, AppExecutors.getInstance())
}

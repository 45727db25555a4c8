/*
 * Holds one Repository, built from the application and the AppExecutors instance from getInstance,
 * for this view model's lifetime.
 */
package app.ui.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.AppExecutors
import app.ewallet.repository.Repository

class CardViewModel(application: Application) : AndroidViewModel(application) {

    val repository = Repository(application, AppExecutors.getInstance())

}

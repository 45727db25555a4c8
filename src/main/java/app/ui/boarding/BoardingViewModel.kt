/*
 * Holds the selected boarding page as LiveData so observers see each change. setSelectedPage
 * writes through value, so it must be called on the main thread.
 */
package app.ui.boarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class BoardingViewModel(application: Application) : AndroidViewModel(application){
    val selectedPage = MutableLiveData<Int>()

    fun setSelectedPage(position: Int){
        selectedPage.value = position
    }
}

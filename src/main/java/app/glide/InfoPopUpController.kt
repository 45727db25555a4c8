/*
 * Shows at most one info pop-up per response, chosen from a remote campaign list, and only while a
 * session flag allows it. showInfoPopUp checks the flag and reads the locally stored entries, then
 * after a delay passes both to showFirstInfo. showFirstInfo observes a CampaignListResource
 * result, and handleInfoResponse hands each successful list to a callback. The callback picks one
 * item for showInfoDialog and then turns the session flag off. The three fields are filled in init
 * before any method runs, and the companion functions reach them through the controller they are
 * given.
 */
package app.glide

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.core.SessionManager
import app.ewallet.repository.CampaignListResource
import app.net.model.ApiResponse2
import app.model.response.PopUpInfo
import app.model.PopUpInfo as LocalPopUpInfo
import app.dashboard.MainViewModel
import app.ui.dialog.PopUpInfoDialog
import net.velrolia.ewallet.ui.more.WebViewActivity
import timber.log.Timber

class InfoPopUpController(
        lifeCycleOwner: LifecycleOwner,
        activity: AppCompatActivity, viewModel: MainViewModel
) : AppCompatActivity() {

    /**
     * Set from the constructor arguments in init, and read later by the companion functions
     * through the controller passed to them.
     */
    lateinit var lifeCycleOwner: LifecycleOwner
    lateinit var activity: AppCompatActivity
    lateinit var viewModel: MainViewModel

    init {
        this.lifeCycleOwner = lifeCycleOwner
        this.activity = activity
        this.viewModel = viewModel
    }

    /**
     * Does nothing unless the stored SHOW_POPUP_INFO flag is true, and false is used when the flag
     * is absent. The local INFO entries are read now, on the calling thread. The fetch starts 1000
     * ms later on the Looper of the thread that created the Handler.
     */
    fun showInfoPopUp() {
        if (SessionManager.getInstance().prefs.getBoolean("SHOW_POPUP_INFO", false)) {
            val listInfoLocal = viewModel.settingDao.getByType("INFO")
            Handler().postDelayed({
                showFirstInfo(this, listInfoLocal)
            }, 1000)
        }
    }

    /**
     * Shows the dialog with the activity's fragment manager. Its click callback opens a web view
     * only when action is exactly WEB_VIEW and urlAction is non-empty. Any exception thrown here
     * is caught and dropped, so the caller never sees it.
     */
    fun showInfoDialog(infoPopUp: PopUpInfo) {
        Timber.d("showPopUpInfo:$infoPopUp")
        try {
            val supportFragmentManager = activity.supportFragmentManager

            PopUpInfoDialog.showPopUp(
                    supportFragmentManager, infoPopUp
            ) {
                if (infoPopUp.action == "WEB_VIEW") {
                    if (!infoPopUp.urlAction.isNullOrEmpty()) {
                        WebViewActivity.startWebView(activity, infoPopUp.title, infoPopUp.urlAction)
                    }
                }
            }

        } catch (e: Exception) {

        }

    }

    companion object {

        private fun showFirstInfo(controller: InfoPopUpController, listInfoLocal: List<LocalPopUpInfo>?) {
            // If exactly one item has type INFO, compared case-insensitively, it is shown.
            // Otherwise the first item whose type is exactly INFO and whose id matches no local
            // popUpId is shown, and the loop stops. With no local entries, the first INFO item is
            // shown. Example: remote INFO ids a, b, c with local a, b shows c.
            val callback: (List<PopUpInfo>) -> Unit = { listInfo ->
                val filterList = ArrayList<PopUpInfo>()
                listInfo.filter { it.type!!.toUpperCase() == "INFO".toUpperCase() }.forEach { filterList.add(it) }
                if (filterList.size == 1) {
                    controller.showInfoDialog(filterList[0])
                } else {
                    var isShow = false
                    val listPopUp = listInfo.size
                    if (listPopUp > 0) {
                        run breaking@{
                            (0 until listPopUp).forEach {
                                if (listInfo[it].type == "INFO") {
                                    var isContain = false
                                    if (!listInfoLocal.isNullOrEmpty()) {
                                        val listPopUpLocal = listInfoLocal.size
                                        (0 until listPopUpLocal).forEach { itInner ->
                                            if (listInfoLocal[itInner].popUpId == listInfo[it].id) {
                                                isContain = true
                                            }
                                        }
                                        if (!isContain) {
                                            isShow = true
                                            controller.showInfoDialog(listInfo[it])
                                            return@breaking
                                        }
                                    } else {
                                        isShow = true
                                        controller.showInfoDialog(listInfo[it])
                                        return@breaking
                                    }
                                }
                            }
                        }
                    }
                    // Here every INFO item already has a local match, so the stored entries are
                    // cleared and the first INFO item is shown again. Example: remote a, b, c with
                    // local a, b, c shows a.
                    if (!isShow && filterList.size > 0) {
                        controller.viewModel.settingDao.clear()
                        controller.showInfoDialog(filterList[0])
                    }
                }
                SessionManager.getInstance().setShowPopupInfo(false)
            }
            val result = CampaignListResource(controller.viewModel.historyRepository, controller.viewModel.historyRepository.appExecutors).result
            // The callback runs for every SUCCESS emission delivered while the owner is active, so
            // each emission can show a dialog and reset the flag again.
            result.observe(controller.lifeCycleOwner, Observer { response ->
                handleInfoResponse(callback, response)
            })
        }

        /**
         * The callback is called only when the status is SUCCESS and data is non-null. Any other
         * status, or null data, is skipped silently.
         */
        private fun handleInfoResponse(callback: (List<PopUpInfo>) -> Unit, response: ApiResponse2<*>?) {
            if (response?.status == ApiResponse2.Status2.SUCCESS) {
                Timber.d("PopUpInfoModule")
                if (response != null) {
                    val listPopUpInfo: List<PopUpInfo>? = response.data as List<PopUpInfo>?
                    if (listPopUpInfo != null) {
                        callback(listPopUpInfo)
                    }
                }
            }
        }
    }
}

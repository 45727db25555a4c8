/*
 * Checks a chosen product with the server and applies the result to GamesFragment. invoke sends
 * the product code through the fragment's view model and observes the returned LiveData. Every
 * emission goes to handleDetailResult together with the shared LoadingDialog. LOADING shows that
 * dialog, and SUCCESS hides it shortly after and copies the detail's fields into the fragment.
 * ERROR hides it, clears the games state and shows an error dialog.
 */
package n.c.a.x.ppob

import timber.log.Timber
import android.os.Handler
import androidx.appcompat.widget.AppCompatButton
import app.net.model.ApiResponse2
import app.network.request.ReqCheckPpobProduct
import app.model.response.ResDetailProductPpob
import app.util.showDialogWithDefaults
import app.ui.dialog.LoadingDialog
import net.velrolia.ewallet.R
import net.velrolia.ewallet.ui.ppob.GamesFragment

internal class ProductDetailAction(
    val fragment: GamesFragment
) : (ResDetailProductPpob) -> Unit {

    override fun invoke(detail: ResDetailProductPpob) {
        Timber.d("RESDETAILPRODUCTPPOB $detail")
        val loadingDialog = LoadingDialog.instance
        val liveData = fragment.viewModel.checkPpobProduct(ReqCheckPpobProduct(detail.kodeproduk))
        liveData.observe(fragment) { response ->
            handleDetailResult(loadingDialog, fragment, detail, response)
        }
    }

    companion object {
        fun handleDetailResult(loadingDialog: LoadingDialog, fragment: GamesFragment, detail: ResDetailProductPpob, response: ApiResponse2<*>?) {
            when (response?.status) {
                ApiResponse2.Status2.LOADING -> {
                    try {
                        // Any exception from show is swallowed, for example when the shared dialog
                        // is already added, so a repeated LOADING does not crash.
                        loadingDialog.show(fragment.supportFragmentManager, "GAMES")
                    } catch (e: Exception) {
                    }
                }
                ApiResponse2.Status2.SUCCESS -> {
                    // Dismissal is posted 100 ms later on the current thread's looper, while the
                    // button and the fields below are set at once.
                    Handler().postDelayed({
                        dismissLoading(loadingDialog)
                    }, 100)
                    fragment.findViewById<AppCompatButton>(R.id.btnNext).alpha = 1f
                    fragment.customerId = detail.kodeproduk
                    fragment.productName = detail.namaproduk
                    fragment.originalPrice = detail.hargaproduk
                    fragment.totalPrice = detail.hargatotal
                    fragment.adminFee = detail.biayaadmin
                }
                ApiResponse2.Status2.ERROR -> {
                    try {
                        loadingDialog.dismiss()
                    } catch (e: Exception) {
                    }
                    // Code "999" shows the generic error text instead of the server message
                    var message = fragment.getString(R.string.lbl_something_wrong)
                    val code = response.code
                    if (code != "999") {
                        message = response.message
                    }
                    // The games state is cleared before the error dialog appears.
                    GamesFragment.clearGames(fragment)
                    fragment.showDialogWithDefaults(fragment.getString(R.string.lbl_oops), message)
                }
                else -> {}
            }
        }


        /**
         * Swallows any exception, because the dialog may already be gone when the delayed call
         * runs.
         */
        private fun dismissLoading(loadingDialog: LoadingDialog) {
            try {
                loadingDialog.dismiss()
            } catch (e: Exception) {

            }
        }
    }
}

/*
 * Changes the account password by building a hashed ReqChangePassword from the caller's plain one.
 * It sends that request through Repository's privateAuthApi and returns the string reply
 * unchanged.
 */
package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.core.SessionManager
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource
import app.network.request.ReqChangePassword
import app.util.sha256Hex

class ChangePassword(
    val repository: Repository,
    val password: ReqChangePassword,
    appExecutors: AppExecutors
):NetworkOnlyResource<String?, String?>(appExecutors) {

    override fun processResponse(item: String?): String? = item

    override fun createCall(): LiveData<ApiResponse<String>> {
        // The old-password field is sha256Hex of access key + phone number +
        // sha256Hex(oldPassword), joined in that order. The new password is sent as its own
        // sha256Hex. Reordering the parts changes the hash sent.
        return repository.privateAuthApi.changePassword(
            ReqChangePassword(
                (
                    SessionManager.getInstance().getAccessKey() +
                            SessionManager.getInstance().getNoHp() +
                            password.oldPassword.sha256Hex()
                ).sha256Hex(),
                password.newPassword.sha256Hex(),
            )
        )
    }

}

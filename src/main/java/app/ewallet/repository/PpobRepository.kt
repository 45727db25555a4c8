/*
 * Bundles the shared executors with the PPOB service that the payment, product and inquiry
 * resources call through.
 */
package app.ewallet.repository

import android.app.Application
import app.core.AppExecutors
import app.network.api.ApiClient
import app.network.api2.TransactionListApi

class PpobRepository constructor(application: Application, val appExecutors: AppExecutors) {

    /**
     * Reads ApiClient.PrivateApi.ppobApiService once, when this repository is built.
     */
    val ppobService: TransactionListApi = ApiClient.PrivateApi.ppobApiService
}

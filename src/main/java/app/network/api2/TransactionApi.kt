/*
 * Declares the Retrofit contract for transaction traffic: catalogs and courier prices, withdrawals
 * and disbursement, payment, PPOB and e-money status by transaction number, promotions, banners
 * and campaigns, payment submission, orders and invoices, notifications, favourites, Oneklik OTP
 * and inserts, store and outlet lookups, and product checks. A caller invokes one method, observes
 * the returned LiveData and reads the ApiResponse the registered call adapter wraps around the
 * decoded model. Several methods share one path and differ only in body type or in the model the
 * reply is decoded into, so the server tells requests apart by their body, and the caller picks
 * the decoding by picking the method. Methods with two @Path values, such as getWebPayment, fill
 * them into the segments named in the path, storeId first and transactionNo second.
 */
package app.network.api2

import androidx.lifecycle.LiveData
import app.model.FavoritePpob
import app.model.Notification
import app.model.response.BannerList
import app.model.response.CatalogPos
import app.model.response.Catalog
import app.model.response.CcRedirectUrl
import app.model.response.CheckPpobProduct
import app.model.response.ConfirmationPromo
import app.model.response.Courier
import app.model.response.CreatedOrder
import app.model.response.GojekStatus
import app.model.response.InvoiceOrder
import app.model.response.MerchantListBanner
import app.model.response.OneKlikTransaction
import app.model.response.OneklikDeleteResponse
import app.model.response.OtpOneKlikResponse
import app.model.response.PaymentHistory
import app.model.response.PaymentMembership
import app.model.response.PaymentTransaction
import app.model.response.PopUpInfo
import app.model.response.PromoResponse
import app.model.response.QrisInquiry
import app.model.response.ResInvoice
import app.model.response.ResNotification
import app.model.response.ResPayment
import app.model.response.ResPaymentCreditCard
import app.model.response.ResPaymentOrder
import app.model.response.ResPosOrder
import app.model.response.ResTransfer
import app.model.response.StoreInfo
import app.model.response.Withdrawal
import app.net.model.ApiResponse
import app.network.request.CancelOrdersRequest
import app.network.request.CourierListRequest
import app.network.request.CreditCardPaymentRequest
import app.network.request.FavoritePpobRequest
import app.network.request.NotificationRequest
import app.network.request.OrderRequest
import app.network.request.PagedRequest
import app.network.request.PaymentBcaOneKlikRequest
import app.network.request.PaymentCcRequest
import app.network.request.ReadNotificationRequest
import app.network.request.ReqCheckPaymentTokTok
import app.network.request.ReqCheckPpobProduct
import app.network.request.ReqCheckPromo
import app.network.request.ReqGlobalPayment
import app.network.request.ReqInquiryQris
import app.network.request.ReqOtpOneKlik
import app.network.request.ReqOutlet
import app.network.request.ReqPaging
import app.network.request.ReqPaymentDirectInvoiceWallet
import app.network.request.ReqPaymentDynamicWallet
import app.network.request.ReqPaymentHistory
import app.network.request.ReqPaymentMercyWallet
import app.network.request.ReqPaymentOrderWallet
import app.network.request.ReqPaymentPpobOneklik
import app.network.request.ReqPaymentQRIS
import app.network.request.ReqPaymentWebOrderWallet
import app.network.request.ReqStatusMembership
import app.network.request.ReqTopUpOneKlik
import app.network.request.ReqTransfer
import app.network.request.StorePointRequest
import app.network.request.WalletCashierRequest
import app.network.request.WithDrawHistory
import app.network.request.WithdrawHistoryRequest
import app.network.request.WithdrawHistoryResponse
import app.network.request.WithdrawRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Twelve methods POST to /b2c/trx/v2/payment: eleven decode ResPayment, while postPaymentRequest
 * decodes CcRedirectUrl. In the same way getCatalogByCode and getCatalogPosByCode, getPaymentInfo
 * and getPaymentDetail, getNnsStore and getNnsStoreBasic, and checkTrxStatus and
 * checkTrxStatusSimple each share a path and differ in body type, result model or both.
 * getAllBanners, getCampaigns, getFlashSale and getMerchantBanners use paths without the /b2c
 * prefix. Because every path starts with a slash, these resolve from the host root, for example to
 * /trx/campaign rather than /b2c/trx/campaign. Every method returns LiveData of ApiResponse.
 */
interface TransactionApi {

    /**
     * METHOD: DELETE
     * URL: [BASE_URL]/trx/payment/oneklik/delete/{xcoId}
     */
    @DELETE("/b2c/trx/payment/oneklik/delete/{xcoId}")
    fun deleteOneklikPayment(@Path("xcoId") id: String): LiveData<ApiResponse<OneklikDeleteResponse>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/catalog/{code}
     */
    @GET("/b2c/trx/catalog/{code}")
    fun getCatalogByCode(@Path("code") code: String): LiveData<ApiResponse<Catalog>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/catalog/{code}
     */
    @GET("/b2c/trx/catalog/{code}")
    fun getCatalogPosByCode(@Path("code") code: String): LiveData<ApiResponse<CatalogPos>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/price/courier
     */
    @POST("/b2c/trx/price/courier")
    fun getCourierPrices(@Body reqPdamPaymentCc: CourierListRequest): LiveData<ApiResponse<List<Courier>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/withdrawal/paging
     */
    @POST("/b2c/trx/withdrawal/paging")
    fun getWithdrawalPaging(@Body request: WithdrawHistoryRequest): LiveData<ApiResponse<WithdrawHistoryResponse>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/withdrawal/detail/{idWithdrawal}
     */
    @GET("/b2c/trx/withdrawal/detail/{idWithdrawal}")
    fun getWithdrawalDetail(@Path("idWithdrawal") id : String): LiveData<ApiResponse<WithDrawHistory>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/disbursement
     */
    @POST("/b2c/trx/disbursement")
    fun createDisbursement(@Body reqPostRestitution: WithdrawRequest): LiveData<ApiResponse<Withdrawal>>


    /**
     * DESC: Get Payment Status
     * METHOD: GET
     * URL: [BASE_URL]/trx/payment/status/{transactionNo}
     */
    @GET("/b2c/trx/payment/status/{transactionNo}")
    fun getPaymentStatus(@Path("transactionNo") transactionNo: String): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/ppob/status/{transactionNo}
     */
    @GET("/b2c/trx/ppob/status/{transactionNo}")
    fun getPpobStatus(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<InvoiceOrder>>

    /**
     * This GET takes no parameters and decodes its payload as a bare Int, so the converter must
     * find a number in the reply for the count to be read.
     */
    @GET("/b2c/trx/notification/unread/total")
    fun getUnreadNotificationTotal(): LiveData<ApiResponse<Int>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/balance/transfer
     */
    @POST("/b2c/trx/balance/transfer")
    fun transferBalance(@Body reqTransferBalance: ReqTransfer): LiveData<ApiResponse<ResTransfer>>


    /**
     * DESC: Emoney Check Payment Status
     * METHOD: GET
     * URL: [BASE_URL]/trx/emoney/status/{transactionNo}
     */
    @GET("/b2c/trx/emoney/status/{transactionNo}")
    fun getEmoneyStatus(@Path("transactionNo") transactionNo: String): LiveData<ApiResponse<ResInvoice>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/promo/potential/{transactionNo}
     */
    @GET("/b2c/trx/promo/potential/{transactionNo}")
    fun getPotentialPromos(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<List<PromoResponse>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/payment/promotion
     */
    @POST("/b2c/trx/payment/promotion")
    fun getPromotions(@Body reqPromotions: ReqCheckPromo):  LiveData<ApiResponse<ConfirmationPromo>>


    // region Reguler
    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/allBanner
     */
    @POST("/trx/allBanner")
    fun getAllBanners(@Body pagedRequest: PagedRequest): LiveData<ApiResponse<BannerList>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/campaign
     */
    @GET("/trx/campaign")
    fun getCampaigns(): LiveData<ApiResponse<List<PopUpInfo>>>


    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/check/status
     */
    @POST("/b2c/trx/check/status")
    fun checkTrxStatus(@Body checkPaymentTokTokRequest: ReqCheckPaymentTokTok): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/check/status
     */
    @POST("/b2c/trx/check/status")
    fun checkTrxStatusSimple(@Body membershipRequest: ReqStatusMembership): LiveData<ApiResponse<PaymentTransaction>>

    //endregion

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentSimple(@Body request: WalletCashierRequest): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentRequest(@Body reqPayment: PaymentCcRequest): LiveData<ApiResponse<CcRedirectUrl>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/order
     */
    @POST("/b2c/trx/order")
    fun createOrder(@Body reqOrder: OrderRequest): LiveData<ApiResponse<CreatedOrder>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/order/{transactionNo}
     */
    @GET("/b2c/trx/order/{transactionNo}")
    fun getPosOrder(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<ResPosOrder>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentDetails(@Body paymentDetails: PaymentBcaOneKlikRequest): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentSettings(@Body resPaymentMakingOrder: ReqPaymentOrderWallet): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentOptions(@Body reqPaymentStatus: ReqPaymentDynamicWallet): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentPpobOneklik(@Body reqOrderZeroBase: ReqPaymentPpobOneklik): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentWebOrderWallet(@Body reqMakeOrderMerCyStore: ReqPaymentWebOrderWallet): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentQris(@Body reqOrderNnsStore: ReqPaymentQRIS): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentMercyWallet(@Body reqOrderWallet: ReqPaymentMercyWallet): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentDirectInvoiceWallet(@Body reqOrderDynamicWallet: ReqPaymentDirectInvoiceWallet): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentOrder(@Body paymentOrder: ResPaymentOrder): LiveData<ApiResponse<ResPayment>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPaymentByTransfer(@Body reqOrderDynamicWallet: ReqGlobalPayment): LiveData<ApiResponse<ResPayment>>


    /**
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/inquiry/barcode/{transactionNo}
     */
    @GET("/b2c/trx/inquiry/barcode/{transactionNo}")
    fun getBarcodeInquiry(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<ResInvoice>>


    /**
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/payment/invoice/list
     */
    @GET("/b2c/trx/payment/invoice/list")
    fun getInvoiceList(): LiveData<ApiResponse<List<InvoiceOrder>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/payment/insert
     */
    @POST("/b2c/trx/payment/insert")
    fun insertPayment(@Body reqOneKlik: CreditCardPaymentRequest): LiveData<ApiResponse<ResPaymentCreditCard>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment/oneklik/insert
     */
    @POST("/b2c/trx/v2/payment/oneklik/insert")
    fun insertOneklikPayment(@Body reqOneKlik: ReqTopUpOneKlik): LiveData<ApiResponse<OneKlikTransaction>>

    /**
     * DESC: Get Payment Detail
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/payment/{transactionNo}
     */
    @GET("/b2c/trx/payment/{transactionNo}")
    fun getPaymentInfo(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<InvoiceOrder>>


    /**
     * DESC: Get Payment Detail
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/payment/direct/{transactionNo}
     */
    @GET("/b2c/trx/payment/direct/{transactionNo}")
    fun getDirectPayment(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<InvoiceOrder>>


    /**
     * DESC: Cancel Order
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/cancel/order
     */
    @POST("/b2c/trx/cancel/order")
    fun cancelOrder(@Body reqCancelOrders: CancelOrdersRequest): LiveData<ApiResponse<String>>

    /**
     * DESC: Get Payment Detail
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/payment/{transactionNo}
     */
    @GET("/b2c/trx/payment/{transactionNo}")
    fun getPaymentDetail(@Path("transactionNo") transactionNo : String): LiveData<ApiResponse<ResInvoice>>

    /**
     * DESC: Get Payment Detail
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/payment/direct/{transactionNo}/{type}
     */
    @GET("/b2c/trx/payment/direct/{transactionNo}/{type}")
    fun getDirectPaymentByType(@Path("transactionNo") transactionNo : String, @Path("type") type : String):
             LiveData<ApiResponse<InvoiceOrder>>


    /**
     * DESC: Get Payment Detail
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/payment/web/direct/{storeId}/{transactionNo}
     */
    @GET("/b2c/trx/payment/web/direct/{storeId}/{transactionNo}")
    fun getWebPayment(@Path("storeId") storeId : String, @Path("transactionNo") transactionNo : String): LiveData<ApiResponse<InvoiceOrder>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/notification/read
     */
    @POST("/b2c/trx/notification/read")
    fun markNotificationRead(@Body reqReadNotification: ReadNotificationRequest): LiveData<ApiResponse<Notification>>

    /**
     * DESC: Favourites
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/favorit/getAll
     */
    @POST("/b2c/trx/favorit/getAll")
    fun getFavoriteList(@Body reqInquiryFavorit: FavoritePpobRequest): LiveData<ApiResponse<List<FavoritePpob>>>

    /**
     * DESC: Add Favourite
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/favorit/add
     */
    @POST("/b2c/trx/favorit/add")
    fun addFavorite(@Body reqAddFavorit: FavoritePpob): LiveData<ApiResponse<FavoritePpob>>


    /**
     * DESC: Delete Favourite
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/favorit/delete
     */
    @POST("/b2c/trx/favorit/delete")
    fun deleteFavorite(@Body reqAddFavorit: FavoritePpob): LiveData<ApiResponse<String>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/notification/paging
     */
    @POST("/b2c/trx/notification/paging")
    fun getNotificationPaging(@Body reqGetListNotification: NotificationRequest): LiveData<ApiResponse<ResNotification>>


    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/flash/sale
     */
    @POST("/trx/flash/sale")
    fun getFlashSale(@Body reqPaging: ReqPaging): LiveData<ApiResponse<MerchantListBanner>>

    /**
     * DESC: Merchant Banner
     * METHOD: POST
     * URL: [BASE_URL]/trx/banner/merchant
     */
    @POST("/trx/banner/merchant")
    fun getMerchantBanners(@Body pagedRequest: ReqPaging): LiveData<ApiResponse<MerchantListBanner>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/v2/payment/oneklik/otp
     */
    @POST("/b2c/trx/v2/payment/oneklik/otp")
    fun postOneklikOtp(@Body reqPulsaPayment: ReqOtpOneKlik): LiveData<ApiResponse<OtpOneKlikResponse>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/outlet/info
     */
    @POST("/b2c/trx/outlet/info")
    fun getOutletInfo(@Body reqPayment: ReqOutlet): LiveData<ApiResponse<StoreInfo>>

    /**
     * DESC: Histori Payment
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/payment/paging
     */
    @POST("/b2c/trx/payment/paging")
    fun getPaymentPaging(@Body reqGetListNotification: ReqPaymentHistory): LiveData<ApiResponse<PaymentHistory>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/store/nns/{code}
     */
    @POST("/b2c/trx/store/nns/{code}")
    fun getNnsStore(@Path("code") code : String,@Body reqPayment: ReqInquiryQris): LiveData<ApiResponse<StoreInfo>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/store/nns/{code}
     */
    @POST("/b2c/trx/store/nns/{code}")
    fun getNnsStoreBasic(@Path("code") code : String,@Body reqPayment: ReqInquiryQris): LiveData<ApiResponse<QrisInquiry>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/store/{code}
     */
    @GET("/b2c/trx/store/{code}")
    fun getStoreByCode(@Path("code") code : String): LiveData<ApiResponse<StoreInfo>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/status/gojek/{code}
     */
    @GET("/b2c/trx/status/gojek/{code}")
    fun getGojekStatus(@Path("code") code : String): LiveData<ApiResponse<GojekStatus>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/b2c/trx/membership/payment/method/{membershipId}
     */
    @GET("/b2c/trx/membership/payment/method/{membershipId}")
    fun getMembershipPaymentMethods(@Path("membershipId") membershipId: String): LiveData<ApiResponse<PaymentMembership>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/order/buzz
     */
    @POST("/b2c/trx/order/buzz")
    fun postOrderBuzz(@Body reqBuzz: StorePointRequest): LiveData<ApiResponse<String>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/b2c/trx/info/produk
     */
    @POST("/b2c/trx/info/produk")
    fun checkPpobProduct(@Body reqCheckPpobProduct: ReqCheckPpobProduct): LiveData<ApiResponse<CheckPpobProduct>>

}

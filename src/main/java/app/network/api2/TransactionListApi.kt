package app.network.api2

import androidx.lifecycle.LiveData
import app.model.response.BpjsBill
import app.model.response.CampaignVoucher
import app.model.response.InquiryData
import app.model.response.PaymentPpob
import app.model.response.ProductTv
import app.model.response.PulsaPriceList
import app.model.response.ResListProductPpob
import app.model.response.ResListTv
import app.model.response.VoucherPln
import app.net.model.ApiResponse
import app.network.request.PulsaPascaRequest
import app.network.request.ReqGamesInquiry
import app.network.request.ReqInquiry
import app.network.request.ReqInquiryPbb
import app.network.request.ReqInquiryTelkom
import app.network.request.ReqInquiryTelponTelkom
import app.network.request.ReqListProductPpob
import app.network.request.ReqListTv
import app.network.request.ReqPaymentPpob
import app.network.request.ReqProductDetail
import app.network.request.VoucherPlnRequest
import retrofit2.http.POST
import retrofit2.http.GET
import retrofit2.http.Body

/**
 * Six methods POST to the same /b2c/trx/inquiry/ppob path. The body type decides the JSON sent,
 * and the declared return type decides what Retrofit parses the reply into. inquiryPpob and
 * inquiryPpobData take the same ReqInquiry but read the reply as BpjsBill or InquiryData, so
 * choosing between them is choosing a response model, not a different request. getProductList and
 * getProductListByCode share /b2c/trx/list/product with different bodies and one response type.
 * getTvProducts and getTvChannelList send the same ReqListTv to two different paths, /b2c/trx/tv
 * and /b2c/trx/list/tv. Retrofit only needs distinct method names, so renaming or reordering these
 * methods never changes a request.
 */
interface TransactionListApi {

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/inquiry/ppob
     */
    @POST("/b2c/trx/inquiry/ppob")
    fun inquiryPbb(@Body pypb: ReqInquiryPbb): LiveData<ApiResponse<BpjsBill>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/inquiry/ppob
     */
    @POST("/b2c/trx/inquiry/ppob")
    fun inquiryTelkom(@Body pypb: ReqInquiryTelkom): LiveData<ApiResponse<BpjsBill>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/inquiry/ppob
     */
    @POST("/b2c/trx/inquiry/ppob")
    fun inquiryTelponTelkom(@Body pypb: ReqInquiryTelponTelkom): LiveData<ApiResponse<BpjsBill>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/inquiry/ppob
     */
    @POST("/b2c/trx/inquiry/ppob")
    fun inquiryPulsaPasca(@Body tempReqPulsaPasca: PulsaPascaRequest): LiveData<ApiResponse<BpjsBill>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/inquiry/ppob
     */
    @POST("/b2c/trx/inquiry/ppob")
    fun inquiryPpobData(@Body pypb: ReqInquiry): LiveData<ApiResponse<InquiryData>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/inquiry/ppob
     */
    @POST("/b2c/trx/inquiry/ppob")
    fun inquiryPpob(@Body pypb: ReqInquiry): LiveData<ApiResponse<BpjsBill>>

    /**
     * METHOD: GET
     * URL: [BASE_URL]/trx/voucher/list
     */
    @GET("/b2c/trx/voucher/list")
    fun getVoucherList(): LiveData<ApiResponse<List<CampaignVoucher>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/v2/payment
     */
    @POST("/b2c/trx/v2/payment")
    fun postPayment(@Body reqPayment: ReqPaymentPpob): LiveData<ApiResponse<PaymentPpob>>

    /**
     * DESC: get PPOB Product
     * METHOD: POST
     * URL: [BASE_URL]/trx/list/product
     */
    @POST("/b2c/trx/list/product")
    fun getProductList(@Body reqGamesInquiry: ReqGamesInquiry): LiveData<ApiResponse<ResListProductPpob>>

    /**
     * DESC: Get Pulsa HP
     * METHOD: POST
     * URL: [BASE_URL]/trx/list/pulsa/hp
     */
    @POST("/b2c/trx/list/pulsa/hp")
    fun getPulsaHpList(@Body reqProductDetail: ReqProductDetail):
            LiveData<ApiResponse<PulsaPriceList>>


    /**
     * DESC: Get Nominal Tagihan
     * METHOD: POST
     * URL: [BASE_URL]/trx/list/nominal
     */
    @POST("/b2c/trx/list/nominal")
    fun getNominalList(@Body voucherPlnRequest: VoucherPlnRequest): LiveData<ApiResponse<List<VoucherPln>>>

    /**
     * DESC: Get TV Product
     * METHOD: POST
     * URL: [BASE_URL]/trx/tv
     */
    @POST("/b2c/trx/tv")
    fun getTvProducts(@Body reqListTv: ReqListTv): LiveData<ApiResponse<List<ResListTv>>>

    /**
     * METHOD: POST
     * URL: [BASE_URL]/trx/list/tv
     */
    @POST("/b2c/trx/list/tv")
    fun getTvChannelList(@Body reqListTv: ReqListTv): LiveData<ApiResponse<List<ProductTv>>>

    /**
     * DESC: Get PPOB Product
     * METHOD: POST
     * URL: [BASE_URL]/trx/list/product
     */
    @POST("/b2c/trx/list/product")
    fun getProductListByCode(@Body reqListProductPpob: ReqListProductPpob): LiveData<ApiResponse<ResListProductPpob>>

}

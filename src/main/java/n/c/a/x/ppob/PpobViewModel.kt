/*
 * Provides the PPOB screens with request results as LiveData and holds the values those screens
 * share, such as prefix, phone number and customer details. Each request method builds a new
 * resource object around one of the repositories and returns that object's result, so separate
 * calls never share a LiveData, and the caller must observe what it gets back. Favorite and
 * product-check calls go through the transaction repository, and product, payment and bill calls
 * go through the PPOB repository, each with its own repository's executors. The setters and the
 * public MutableLiveData fields write the same values, which text watchers and actions push here
 * as the user types.
 */
package n.c.a.x.ppob

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppExecutors
import app.model.FavoritePpob
import app.net.model.ApiResponse2
import app.network.request.ReqCheckPpobProduct
import app.network.request.ReqPaymentPpob
import app.model.response.ActiveFeature
import app.model.response.BpjsBill
import app.model.response.CheckPpobProduct
import app.model.response.InquiryData
import app.model.response.PaymentPpob
import app.model.response.ProductTv
import app.model.response.PulsaPriceList
import app.model.response.ResListProductPpob
import app.ewallet.repository.AddFavoritePpobResource
import app.ewallet.repository.AppRepository
import app.ewallet.repository.CheckPpobProductResource
import app.ewallet.repository.CustomerInfoResource
import app.ewallet.repository.FavoritePpobListResource
import app.ewallet.repository.PaymentPpobResource
import app.ewallet.repository.PhoneBillInfoResource
import app.ewallet.repository.PlnProductInfoResource
import app.ewallet.repository.PpobRepository
import app.ewallet.repository.TelkomPaymentLoader
import app.ewallet.repository.ProductListByCodeResource
import app.ewallet.repository.ProductItemsResource
import app.ewallet.repository.ProductPriceResource
import app.ewallet.repository.TransactionRepository

class PpobViewModel(application: Application) : AndroidViewModel(application) {

    val ppobRepository = PpobRepository(application, AppExecutors.getInstance())
    /**
     * Serves getCategories only; it is a separate AppRepository instance from menuRepository,
     * built from the same application and executors.
     */
    val categoryRepository = AppRepository(application, AppExecutors.getInstance())
    private val menuRepository = AppRepository(application, AppExecutors.getInstance())
    /**
     * Despite its name, it also backs checkPpobProduct as well as the favorite list and add calls.
     */
    val favoriteRepository = TransactionRepository(application, AppExecutors.getInstance())
    private val selectedProvider = MutableLiveData<String>()
    /**
     * Public and mutable, so it can be written either directly or through setPrefix;
     * PulsaPhoneTextWatcher clears it when fewer than four characters are typed.
     */
    val prefix = MutableLiveData<String>()
    private val selectedProduct = MutableLiveData<String>()
    val phoneNumber = MutableLiveData<String>()
    val pendingCount = MutableLiveData<Int>()
    val customerNumber = MutableLiveData<String>()
    val customerName = MutableLiveData<String>()

    fun getCategories(): LiveData<ApiResponse2<List<ActiveFeature>>> {
        return categoryRepository.activeFeatures
    }

    /**
     * Each type filter defaults to an empty string, and all three are passed to
     * FavoritePpobListResource as given.
     */
    fun getFavoritePpobs(ppobType1: String = "", ppobType2: String = "", ppobType3: String = ""): LiveData<ApiResponse2<List<FavoritePpob>>> {
        return FavoritePpobListResource(favoriteRepository, ppobType1, ppobType2, ppobType3, favoriteRepository.appExecutors).result
    }

    fun addFavoritePpob(reqFavoritePpob2: FavoritePpob): LiveData<ApiResponse2<FavoritePpob>> {
        return AddFavoritePpobResource(favoriteRepository, reqFavoritePpob2, favoriteRepository.appExecutors).result
    }

    fun checkPpobProduct(reqCheckPpobProduct: ReqCheckPpobProduct): LiveData<ApiResponse2<CheckPpobProduct>> {
        return CheckPpobProductResource(favoriteRepository, reqCheckPpobProduct, favoriteRepository.appExecutors).result
    }

    /**
     * Both product lookups, this one and getProductPrice, take a single product string and run on
     * the PPOB repository's executors.
     */
    fun getProductDetail(kodeProduk: String): LiveData<ApiResponse2<ResListProductPpob>> = ProductListByCodeResource(ppobRepository, kodeProduk, ppobRepository.appExecutors).result

    fun getProductPrice(produk: String): LiveData<ApiResponse2<PulsaPriceList>> = ProductPriceResource(ppobRepository, produk, ppobRepository.appExecutors).result

    fun paymentPpob(
        pin: String,
        paymentMethod: String,
        idPelanggan: String,
        kodeProduk: String, namaProduk: String, price: Double,
        adminFee: Double, totalAmount: Double,
        ref2: String, ppobtype: String, periode: String,
        noHp: String,
        transactionID: String,
        provider: String,
        idepel2: String,
        plnProductCode: String
    ): LiveData<ApiResponse2<PaymentPpob>> {

        // The second and third arguments are fixed for every payment, with the type tag
        // PAYMENT_PPOB. The positional arguments follow ReqPaymentPpob's parameter order, which
        // puts idepel2 before provider, the reverse of this method's list. plnProductCode is the
        // only named argument.
        val request =
            ReqPaymentPpob(
                pin,
                6,
                "PAYMENT_PPOB",
                paymentMethod,
                idPelanggan,
                kodeProduk,
                namaProduk,
                price,
                adminFee,
                totalAmount,
                ref2,
                ppobtype,
                periode,
                noHp,
                transactionID,
                idepel2,
                provider,
                plnProductCode = plnProductCode
            )

        return PaymentPpobResource(ppobRepository, request, ppobRepository.appExecutors).result
    }


    fun getProductItems(namaProduk: String): LiveData<ApiResponse2<List<ProductTv>>>{
        return ProductItemsResource(ppobRepository, namaProduk, ppobRepository.appExecutors).result
    }

    fun getPlnProductInfo(idPelanggan: String, kodeProduk: String, plnProductCode: String): LiveData<ApiResponse2<InquiryData>> {
        return PlnProductInfoResource(ppobRepository, idPelanggan, kodeProduk, plnProductCode, ppobRepository.appExecutors).result
    }

    /**
     * PropertyCheckAction calls this with RESIDENTIAL as namaProduk, so the property inquiry and
     * the BPJS inquiry share this one path.
     */
    fun getCustomerInfo(idPelanggan: String, kodeProduk: String, namaProduk: String): LiveData<ApiResponse2<BpjsBill>> {
        return CustomerInfoResource(ppobRepository, idPelanggan, kodeProduk, namaProduk, ppobRepository.appExecutors).result
    }

    /**
     * The SPEEDY (internet) bill inquiry; the caller observes the returned resource's result.
     */
    fun requestTelkomPayment(idPel: String, kodeProduk: String): TelkomPaymentLoader {
        return TelkomPaymentLoader(ppobRepository, idPel, kodeProduk, ppobRepository.appExecutors)
    }

    /**
     * Returns the same BpjsBill result type as getCustomerInfo, but it is keyed by area code plus
     * phone number instead of a customer id.
     */
    fun getPhoneBillInfo(kodeArea: String, noTelepon: String, kodeProduk: String): LiveData<ApiResponse2<BpjsBill>> {
        return PhoneBillInfoResource(ppobRepository, kodeArea, noTelepon, kodeProduk, ppobRepository.appExecutors).result
    }

    /**
     * Each setter writes through value, which LiveData only allows on the main thread, so they
     * must not be called from the repositories' background executors.
     */
    fun setPrefix(prefix: String) {
        this.prefix.value = prefix
    }

    fun setPhoneNumber(no_hp: String) {
        this.phoneNumber.value = no_hp
    }

    fun setCustomerNumber(customerNumber: String) {
        this.customerNumber.value = customerNumber
    }

    fun setCustomerName(customerName: String) {
        this.customerName.value = customerName
    }

}

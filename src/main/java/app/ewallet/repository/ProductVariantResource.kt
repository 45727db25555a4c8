package app.ewallet.repository

import androidx.lifecycle.LiveData
import app.core.AppExecutors
import app.model.response.ProductVariant
import app.net.model.ApiResponse
import app.network.api.NetworkOnlyResource

/**
 * Passes first, second and third to getProductVariant in that order, so swapping them changes the
 * query; network only.
 */
class ProductVariantResource(
    private val source: AppRepository,
    private val first: String,
    private val second: String,
    private val third: String,
    appExecutors: AppExecutors) : NetworkOnlyResource<ProductVariant, ProductVariant>(appExecutors) {
    override fun convert(data: Any): ProductVariant {
        return data as ProductVariant
    }

    override fun createCall(): LiveData<ApiResponse<ProductVariant>> {
        return source.publicAccountApi.getProductVariant(first, second, third)
    }

}

/*
 * Loads a store's POS catalog by storeRequest.qrCode and mirrors it into posDao: transform clears
 * the local tables, then walks each category and its variants, writing one product row per variant
 * stamped with the point and store ids from storeRequest.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.CatalogProductPos
import app.model.CategoryPos
import app.model.QRCatalog
import app.model.response.CatalogPos
import app.network.api.NetworkOnlyResource

class CatalogLoader(
    val repository: TransactionRepository,
    val storeRequest: QRCatalog,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<CatalogPos, CatalogPos>(appExecutors) {

    override fun createCall() = repository.transactionService.getCatalogPosByCode(storeRequest.qrCode)

    /**
     * Same wipe + insert pattern as [CatalogSyncLoader], storing one
     * [CatalogProductPos] row per variant.
     */
    override fun transform(o: CatalogPos?): CatalogPos? {
        // Both clears run before the null check, so a null response still leaves the local catalog
        // empty.
        repository.posDao.deleteAll()
        repository.posDao.clearAll()
        val catalog = o ?: return null
        catalog.catalog?.forEach { cat ->
            if (repository.posDao.getById(cat.categoryId) == null) {
                repository.posDao.update(
                    CategoryPos(categoryId = cat.categoryId, categoryName = cat.categoryName, name = cat.name),
                )
            }
            cat.variants?.forEach { variant ->
                val productName = if (cat.name == variant.name) variant.name else "${cat.name} ${variant.name}"
                // storeRequest.pointId must be non-null here or !! throws; image is assetURL
                // concatenated directly with the category image, e.g. "base/" + "a.png" gives
                // "base/a.png".
                repository.posDao.insert(
                    CatalogProductPos(
                        pointId = storeRequest.pointId!!,
                        storeId = storeRequest.storeId,
                        categoryId = cat.categoryId,
                        productId = variant.id,
                        name = productName,
                        sellingPrice = variant.sellingPrice.toDouble(),
                        description = variant.description,
                        unlimited = variant.unlimited,
                        stock = variant.stock,
                        image = catalog.assetURL + cat.image,
                    ),
                )
            }
        }
        return o
    }
}

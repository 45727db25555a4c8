/*
 * Pulls a catalog by storeRequest.qrCode and rebuilds catalogDao in transform: after clearing, it
 * writes the store row, then categories with their products, then the order with sub-orders and
 * items, then the store point. Ids returned by earlier inserts key later rows, so this order must
 * hold.
 */
package app.ewallet.repository

import app.core.AppExecutors
import app.model.CatalogCategory
import app.model.QRCatalog
import app.model.response.Catalog
import app.network.api.NetworkOnlyResource
import app.util.logWithTag

class CatalogSyncLoader(
    val repository: TransactionRepository,
    val storeRequest: QRCatalog,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<Catalog, Catalog>(appExecutors) {

    override fun createCall() = repository.transactionService.getCatalogByCode(storeRequest.qrCode)

    override fun transform(o: Catalog?): Catalog? {
        // All three clears run before the null check, so a null response leaves the tables empty.
        repository.catalogDao.deleteAll()
        repository.catalogDao.clearLocal()
        repository.catalogDao.clearAll()
        logWithTag("catalogg", o.toString())
        val catalog = o ?: return null
        val repo = repository
        val request = storeRequest
        // The id that insertBalance returns becomes the catalogId of every category and feeds
        // toPoint; request.pointId must be non-null or !! throws.
        val storeId = repo.catalogDao.insertBalance(catalog.toStoreDetail(request.pointId!!))
        catalog.categories?.forEach { category ->
            val categoryId = repo.catalogDao.insert(
                CatalogCategory(
                    catalogId = storeId,
                    categoryId = category.categoryId,
                    label = category.label,
                    orderNo = category.orderNo,
                ),
            )
            // Each product is stamped with the value insert returned for its category, not with
            // category.categoryId.
            category.products?.let { products ->
                repo.catalogDao.insertAll(
                    products.map { it.toPointProduct(request.pointId!!, catalog.storeId, categoryId) },
                )
            }
        }
        catalog.order?.let { order ->
            repo.catalogDao.insertWallet(order.toDomain())
            order.subOrder?.forEach { sub ->
                repo.catalogDao.insertProfile(sub.toSubOrderInfo())
                sub.items?.forEach { item ->
                    repo.catalogDao.updateSettings(item.toItem())
                }
            }
        }
        catalog.storePoint?.let { point ->
            point.pointId.toString()
            repository.catalogDao.update(point.toPoint(storeId, request.pointId))
        }
        return o
    }
}

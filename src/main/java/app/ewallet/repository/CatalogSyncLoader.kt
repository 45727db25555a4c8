package app.ewallet.repository

import app.core.AppExecutors
import app.model.CatalogCategory
import app.model.QRCatalog
import app.model.response.Catalog
import app.network.api.NetworkOnlyResource
import app.util.logMessage

class CatalogSyncLoader(
    val repository: TransactionRepository,
    val storeRequest: QRCatalog,
    appExecutors: AppExecutors,
) : NetworkOnlyResource<Catalog>(appExecutors) {

    override fun createCall() = repository.transactionService.getCatalog(storeRequest.qrCode)

    override fun transform(o: Catalog?): Catalog? {
        // The local catalog is cleared before the null check, so a null response leaves it empty.
        repository.catalogDao.deleteAll()
        repository.catalogDao.clearLocal()
        repository.catalogDao.refresh()
        logMessage("catalogg", o.toString())
        val catalog = o ?: return null
        val repo = repository
        val request = storeRequest
        // pointId must be non-null or this throws. The returned id links every category to this
        // store.
        val storeId = repo.catalogDao.insertStore(catalog.toStoreDetail(request.pointId!!))
        catalog.categories?.forEach { category ->
            val categoryId = repo.catalogDao.insertCategory(
                CatalogCategory(
                    catalog = storeId,
                    categoryId = category.categoryId,
                    label = category.label,
                    orderNo = category.orderNo,
                ),
            )
            // Products are inserted after their category, so they can take its new categoryId.
            category.products?.let { products ->
                repo.catalogDao.insertProducts(
                    products.map { it.toPointProduct(request.pointId!!, catalog.storeId, categoryId) },
                )
            }
        }
        // Order, then sub-orders, then items: each parent goes in before its children. Null lists
        // are skipped.
        catalog.order?.let { order ->
            repo.catalogDao.insertOrder(order.toDomain())
            order.subOrder?.forEach { sub ->
                repo.catalogDao.insertSubOrder(sub.toSubOrderInfo())
                sub.items?.forEach { item ->
                    repo.catalogDao.insertItem(item.toItem())
                }
            }
        }
        catalog.storePoint?.let { point ->
            point.pointId.toString()
            // The store point row is updated, not inserted.
            repository.catalogDao.update(point.toPoint(storeId, request.pointId))
        }
        return o
    }
}

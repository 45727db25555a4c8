/*
 * Looks up a catalog product by id directly in the view model's repository DAO. The non-null
 * assertion throws a NullPointerException when getById returns null.
 */
package app.catalog.ui

import app.model.CatalogProduct
import net.velrolia.ewallet.ui.catalog.CatalogActivity

internal class ProductByIdLoader(private val activity: CatalogActivity) : (Long) -> CatalogProduct {
    override fun invoke(id: Long): CatalogProduct {
        return activity.viewModel.catalogRepository.catalogDao.getById(id)!!
    }
}

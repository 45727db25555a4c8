/*
 * Copies the note text shown in a catalog cart row into that row's Cart and passes the updated
 * cart to the holder's callback. Text that is null or empty is skipped, so the note keeps its
 * value and the callback is not called.
 */
package app.catalog.ui

import androidx.appcompat.widget.AppCompatTextView
import app.model.Cart
import app.util.ViewIds
import net.velrolia.ewallet.ui.catalog.CatalogActivity

internal class NoteCopyAction(
    private val holder: CatalogActivity.CartAdapter.CartViewHolder,
    private val request: Cart
) : Function0<Unit> {
    /**
     * Throws if itemView lacks the note view. A null or empty note
     * changes nothing.
     */
    override fun invoke() {
        with(holder) {
            val note = itemView.findViewById<AppCompatTextView>(ViewIds.vProductNoteCart).text
            if ((note != null) && note.isNotEmpty()) {
                // toString keeps a String copy of the text read at this moment, so later edits to
                // the view do not change request.note.
                request.note = itemView.findViewById<AppCompatTextView>(ViewIds.vProductNoteCart).text.toString()
                callback(request)
            }
        }
    }
}

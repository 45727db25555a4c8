/*
 * A group of line items with subtotal, tax, total and count, each starting at zero.
 */
package app.model

class ItemGroup {
    var subtotal: Double = 0.toDouble()
    var tax: Double = 0.toDouble()
    var total: Double = 0.toDouble()
    var count: Int = 0
    var items: ArrayList<ItemDetail> = arrayListOf()
}

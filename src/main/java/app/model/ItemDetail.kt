/*
 * One report line item with name, price, quantity and extra text lines.
 */
package app.model

class ItemDetail {
    var name: String? = null
    var price: Double = 0.toDouble()
    var quantity: Int = 0
    var description: String? = null
    val detail: ArrayList<String> = arrayListOf()
}

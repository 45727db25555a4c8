/*
 * The top of a report, made of groups that stay null until assigned.
 */
package app.model

class ItemReport {
    var groups: ArrayList<ItemGroup>? = null
    var title: String? = ""
    var note: String? = ""
}

/*
 * Navigation targets whose string value exactly equals each constant's name.
 */
package app.model.types

enum class NavigationMenu(val value: String) {
    DASHBOARD("DASHBOARD"),
    ORDER("ORDER"),
    WEBVIEW("WEBVIEW"),
    LOCK("LOCK"),
    DASHBOARD_CAMPAIGN("DASHBOARD_CAMPAIGN"),
    PENDING_EMONEY("PENDING_EMONEY")
}

/*
 * Fixed set of action kinds; declaration order sets each ordinal.
 */
package app.model

enum class ActionType {
  DIRECT_INVOICE,
  VARIANT,
  BAYARIND_SHOP,
  WEBVIEW,
  LIMIT_TOP_UP,
  UPGRADE_ACCOUNT_ACCEPTED,
  OPEN_CATALOG,
  CART_ORDER;
}

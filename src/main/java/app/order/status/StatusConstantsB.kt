/*
 * An open class with no members declared.
 */
package app.order.status

open class StatusConstantsB {
}

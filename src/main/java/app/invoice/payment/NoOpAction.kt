/*
 * Defines a top-level lambda that takes no arguments and does nothing.
 */
package app.invoice.payment

val NoOpAction1 = {}

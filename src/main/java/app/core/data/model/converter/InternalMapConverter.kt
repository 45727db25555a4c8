package app.core.data.model.converter

/**
 * Room type converter held by TokenDao; TokenDao declares no queries, so it converts nothing yet.
 */
class InternalMapConverter

package app.model.response

import java.io.Serializable

/**
 * The discount part of a promo reward; callers compare it only as a whole.
 */
class ResDiscountPromo : Serializable

/*
 * Wraps a single limitTopUp text value, which defaults to an empty string; equality, hash and
 * toString depend on that value alone.
 */
package app.model.response

import java.io.Serializable

class LimitTopUp : Serializable {
    var limitTopUp = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LimitTopUp) return false
        if (limitTopUp != other.limitTopUp) return false
        return true
    }

    override fun hashCode(): Int {
        return limitTopUp.hashCode()
    }

    override fun toString(): String {
        return "ResLimitTopUp(limitTopUp=$limitTopUp)"
    }
}

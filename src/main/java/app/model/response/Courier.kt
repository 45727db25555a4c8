/*
 * Maps one courier entry and its list of services from JSON, and compares, hashes and prints it by
 * all four properties.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Courier(): Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("services")
    var services: List<ServiceListItem?>? = null

    @SerializedName("code")
    var code: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Courier) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (services != other.services) return false
        if (code != other.code) return false

        return true
    }

    /**
     * Calls hashCode directly on the nullable properties; Kotlin's Any?.hashCode gives 0 for null,
     * so an all-null courier hashes to 0 and stays consistent with equals. The services hash
     * depends on the order of its elements.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + services.hashCode()
        result = 31 * result + code.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResCourier(" +
                "id=" + id +
                ", name=" + name +
                ", services=" + services +
                ", code=" + code +
                ')'
    }
}

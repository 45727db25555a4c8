/*
 * Holds one feature entry parsed from JSON by Gson. equals and hashCode compare all six
 * properties, so two parsed copies with the same values are equal and can be deduplicated in sets
 * or used as map keys.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActiveFeature : Serializable{

    @SerializedName("id")
    var id : String? = null

    @SerializedName("status")
    var status : Boolean = false

    @SerializedName("type")
    var type : String? = null

    @SerializedName("description")
    var description : String? = null

    @SerializedName("detailFitur")
    var detailFitur : String? = null

    @SerializedName("code")
    var code : String? = null

    /**
     * Checks identity, then type, then each property in declaration order, and returns false at
     * the first difference. The cast and !! cannot fail, because the is-check has already excluded
     * null and other types.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ActiveFeature) return false

        val that = other as ActiveFeature?
        if (this.id != that!!.id) return false
        if (this.status != that.status) return false
        if (this.type != that.type) return false
        if (this.description != that.description) return false
        if (this.detailFitur != that.detailFitur) return false
        if (this.code != that.code) return false

        return true
    }

    /**
     * Folds the properties with the 31 multiplier, counting a null as 0 and status as 1 or 0. With
     * every string null and status true, the running value goes 0, 1, 31, 961, 29791 and ends at
     * 923521.
     */
    override fun hashCode(): Int {
        var result = if (id == null) 0 else id!!.hashCode()
        val __status = status
        result = 31 * result + if (__status) 1 else 0
        result = 31 * result + if (type == null) 0 else type!!.hashCode()
        result = 31 * result + if (description == null) 0 else description!!.hashCode()
        result = 31 * result + if (detailFitur == null) 0 else detailFitur!!.hashCode()
        result = 31 * result + if (code == null) 0 else code!!.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResActiveFeature(id=$id, status=$status, type=$type, description=$description, " +
                "detailFitur=$detailFitur, code=$code)"
    }



}

/*
 * Carries a timestamp, a request id, a random string and two URL strings parsed by Gson, with
 * equality and hashing over all five.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class OneKlikAdd : Serializable{

    @SerializedName("timestamp")
    var timestamp : String? = null

    /**
     * These property names keep the snake_case of their JSON keys, unlike the camelCase urlIn and
     * urlEn.
     */
    @SerializedName("request_id")
    var request_id : String? = null

    @SerializedName("random_string")
    var random_string : String? = null

    @SerializedName("urlIn")
    var urlIn : String? = null

    @SerializedName("urlEn")
    var urlEn : String? = null


    /**
     * Compares the strings field by field in declaration order; a field that is null on both sides
     * counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OneKlikAdd) return false

        val that = other as OneKlikAdd?
        if (this.timestamp != that!!.timestamp) return false
        if (this.request_id != that.request_id) return false
        if (this.random_string != that.random_string) return false
        if (this.urlIn != that.urlIn) return false
        if (this.urlEn != that.urlEn) return false

        return true
    }

    /**
     * Uses the same order as equals. For example, if only urlEn is set, the result is 31 times 0
     * plus urlEn's hash, which is urlEn's hash alone.
     */
    override fun hashCode(): Int {
        var result = if (timestamp == null) 0 else timestamp!!.hashCode()
        result = 31 * result + if (request_id == null) 0 else request_id!!.hashCode()
        result = 31 * result + if (random_string == null) 0 else random_string!!.hashCode()
        result = 31 * result + if (urlIn == null) 0 else urlIn!!.hashCode()
        result = 31 * result + if (urlEn == null) 0 else urlEn!!.hashCode()

        return result
    }

    override fun toString(): String {
        return "ResOneKlikAdd(timestamp=$timestamp, request_id=$request_id, random_string=$random_string, " +
                "urlIn=$urlIn, urlEn=$urlEn)"
    }



}

/*
 * Holds one bank entry that Gson fills from JSON through the @SerializedName key on each of its
 * five string properties; equality, hashing and printing all use those five fields.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BankOption : Serializable {
    @SerializedName("id") lateinit var id: String
    @SerializedName("namaBank") lateinit var namaBank: String
    @SerializedName("kodeBI") lateinit var kodeBI: String
    @SerializedName("kodeSWIFT") lateinit var kodeSWIFT: String
    @SerializedName("bankPermataId") lateinit var bankPermataId: String

    /**
     * Every property must be set before equals, hashCode or toString runs, because reading an
     * unset lateinit property throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BankOption) return false

        if (id != other.id) return false
        if (namaBank != other.namaBank) return false
        if (kodeBI != other.kodeBI) return false
        if (kodeSWIFT != other.kodeSWIFT) return false
        if (bankPermataId != other.bankPermataId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + namaBank.hashCode()
        result = 31 * result + kodeBI.hashCode()
        result = 31 * result + kodeSWIFT.hashCode()
        result = 31 * result + bankPermataId.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints under the label ResBank, not the class name.
        return "ResBank(id=$id, namaBank=$namaBank, kodeBI=$kodeBI, kodeSWIFT=$kodeSWIFT, bankPermataId=$bankPermataId)"
    }
}

/*
 * Describes a pop-up delivered as JSON: content and image URLs, an action and its URL, dtmStart
 * and dtmEnd kept as plain unparsed strings, and display texts. Every field is declared as a
 * non-null String defaulting to empty, so a key absent from the JSON leaves "" in place. equals,
 * hashCode and toString all go over the same eleven fields in the same order.
 */
package app.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PopUpInfo : Serializable {

    @SerializedName("urlContent")
    var urlContent: String = ""

    @SerializedName("dtmStart")
    var dtmStart: String = ""

    @SerializedName("urlAction")
    var urlAction: String = ""

    @SerializedName("dtmEnd")
    var dtmEnd: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("action")
    var action: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("contentType")
    var contentType: String = ""

    @SerializedName("urlImage")
    var urlImage: String = ""

    @SerializedName("id")
    var id: String = ""

    override fun toString(): String {
        // Each value is wrapped in single quotes, so an empty field prints as '' and stays visible
        // in the output.
        return ("ResPopUpInfo(urlContent='" + urlContent + '\'' +
                ", dtmStart='" + dtmStart + '\'' +
                ", urlAction='" + urlAction + '\'' +
                ", dtmEnd='" + dtmEnd + '\'' +
                ", description='" + description + '\'' +
                ", action='" + action + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", contentType='" + contentType + '\'' +
                ", urlImage='" + urlImage + '\'' +
                ", id='" + id + '\'' +
                ')')
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is PopUpInfo) return false

        // All eleven fields are compared as case-sensitive strings, so two pop-ups with every
        // field left empty are equal.
        return if (urlContent != o.urlContent) false else if (dtmStart != o.dtmStart) false else if (urlAction != o.urlAction) false else if (dtmEnd != o.dtmEnd) false else if (description != o.description) false else if (action != o.action) false else if (title != o.title) false else if (type != o.type) false else if (contentType != o.contentType) false else if (urlImage != o.urlImage) false else if (id != o.id) false else true
    }

    override fun hashCode(): Int {
        var result: Int
        // Each field contributes its String hash directly, with no null branch, relying on the
        // non-null declared types.
        result = urlContent.hashCode()
        result = 31 * result + dtmStart.hashCode()
        result = 31 * result + urlAction.hashCode()
        result = 31 * result + dtmEnd.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + urlImage.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}

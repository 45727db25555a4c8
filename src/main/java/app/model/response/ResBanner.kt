/*
 * Holds one banner's title, image and redirect links, reference data, type, sequence number and
 * external-link flag.
 */
package app.model.response

import java.io.Serializable

data class ResBanner(
    var id: Int,
    var title: String,
    var imageUrl: String,
    var redirectUrl: String,
    var reffData: String,
    var type: String,
    var seqNo: Int,
    var externalLink: Boolean
): Serializable {

}

/*
 * Serializable card display model with mutable text fields and drawable image fields.
 */
package app.model

import java.io.Serializable
import net.velrolia.ewallet.R

data class CardModel(
    var cardModel: String = "",
    var cardType: String = "",
    var bankName: String = "",
    var bankIcon: Int = R.drawable.bt_ic_unknown,
    var backgroundCard: Int = R.drawable.ic_card_default,
    var issuerIcon: Int = R.drawable.bt_ic_unknown
) : Serializable {
    override fun toString(): String {
        return "CardModel(cardModel=$cardModel, cardType=$cardType, bankName=$bankName, bankIcon=$bankIcon, backgroundCard=$backgroundCard, issuerIcon=$issuerIcon)"
    }
}

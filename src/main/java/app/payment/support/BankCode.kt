/*
 * Maps bank id strings to named bank constants; fromBankId is the only lookup and falls back to
 * UNKNOWN.
 */
package app.payment.support

import timber.log.Timber

enum class BankCode constructor(val id: String) {


    UNKNOWN("12"),
    AEON("97"),
    AMERICANEXPRESSBNI("234"),
    DBS("785"),
    ARTHAGRAHA("786"),
    BALI("793"),
    BUKOPIN("796"),
    BCA("797"),
    CIMB("798"),
    DANAMONID("800"),
    INTERNASIONALID("814"),
    MANDIRI("821"),
    MEGA("822"),
    MNC("826"),
    NEGARA("828"),
    NEGARAID("829"),
    OCBC("831"),
    CHINA("858"),
    PANIN("945"),
    PERMATA("946"),
    QNB("949"),
    BRI("950"),
    BTN("959"),
    BTPN("960"),
    UOB("961"),
    CITIBANK("1453"),
    HSBC("2652"),
    NIAGA("3561"),
    EKONOMIRAHARJA("3762"),
    ICBC("3763"),
    MUAMALAT("3764"),
    NUSANTARAPARAHYANGAN("3765"),
    PEMBANGUNAN("3766"),
    SINARMAS("3767"),
    LIPPO("3768"),
    PRIMASWADANA("3769"),
    SHINHAN("4055"),
    STANDARD("4181"),
    TAMARA("4297"),
    DANAMON("4842"),
    CITIBANKNA("4874"),
    BNI("4884"),
    MANDIRIGAZCARD("4912"),
    CIMBNIAGA("5126"),
    BRI2("5153"),
    BNI2("5179"),
    NIAGA2("5298"),
    NATIONALNOBU("5372"),
    BUKOPIN2("5380"),
    NOBU("5387"),
    BCA2("5606"),
    DANAMON2("5632"),
    CITIBANK2("5862"),
    MNC2("5998"),
    COMMONWEALTH("6002"),
    ARTAJASA("4810"),;

    companion object {

        /**
         * Scans the constants in declaration order using exact string equality, logging each id it
         * checks, and returns the first match, so ids must stay unique. No trimming is done, so "
         * 797" yields UNKNOWN while "797" yields BCA; the id "12" also yields UNKNOWN.
         */
        fun fromBankId(bankId: String): BankCode {
            BankCode.values().forEach {
                Timber.d("it ${it.id}")
                if (bankId == it.id) return it
            }
            return UNKNOWN
        }
    }
}

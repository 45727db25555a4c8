/*
 * Each identity document kind carries a lowercase string code that can differ from its constant
 * name, for example KTP holds "ektp".
 */
package app.model.types

enum class IdentityType(val type: String) {
    UNKNOWN(""),
    KTP("ektp"),
    NPWP("npwp"),
    PASSPORT("paspor"),
    SIM("sim"),
    BPJS_KET("bpjs_ketenagakerjaan"),
    BPJS_KES("bpjs_kesehatan"),
    CUSTOM("custom_id")
}

package app.payment.support

/**
 * CRC-16 of the string's bytes with the given polynomial and initial value (QRIS uses 0x1021 and
 * 0xFFFF, CRC-16/CCITT-FALSE), as four upper-case hex digits like the value of QRIS tag 63. With
 * reflect, input bytes and the result are bit-reversed (the reflected CRC variants).
 */
fun String.crc16(polynomial: Int, initial: Int, reflect: Boolean): String {
    var crc = initial and 0xFFFF
    for (b in toByteArray(Charsets.UTF_8)) {
        var byte = b.toInt() and 0xFF
        if (reflect) byte = Integer.reverse(byte) ushr 24
        crc = crc xor (byte shl 8)
        for (i in 0 until 8) {
            crc = if (crc and 0x8000 != 0) (crc shl 1) xor polynomial else crc shl 1
            crc = crc and 0xFFFF
        }
    }
    if (reflect) crc = Integer.reverse(crc) ushr 16
    return String.format("%04X", crc)
}

// Part of the stand-in backend (StubBackend): sign-up, forgot password, PIN and password changes, lock screen.
package ewallet.backend

import ewallet.backend.StubBackend.Companion.sha256Hex

class AccountRoutes(private val b: StubBackend) {
    init {
        // forgot password: the OTP check's reference for the number, and the new password as sha256Hex(password)
        b.route("POST", "/auth/password/forgot", false) { c ->
            val user = b.users[b.key(c.str("noHp") ?: "")] ?: throw StubBackend.Failure("101", "Nomor HP belum terdaftar")
            if (c.str("otpReferenceId") != b.referenceFor(user.noHp)) throw StubBackend.Failure("906", "Kode OTP salah")
            user.passwordHash = c.str("newPassword")?.takeIf { it.isNotEmpty() } ?: throw StubBackend.Failure("100", "newPassword")
            "Kata sandi berhasil diubah"
        }
        // PIN change: old and new PIN as typed, with the reference of the OTP the member just checked
        b.route("PATCH", "/b2c/auth/pin", true) { c ->
            val user = c.user!!
            if (user.pinHash == null || sha256Hex(c.str("oldPin") ?: "") != user.pinHash) throw StubBackend.Failure("105", "PIN lama salah")
            if (c.str("otpReferenceId") != b.referenceFor(user.noHp)) throw StubBackend.Failure("906", "Kode OTP salah")
            user.pinHash = sha256Hex(c.str("newPin") ?: throw StubBackend.Failure("100", "newPin"))
            "PIN berhasil diubah"
        }
        // password change: the old one salted with the access key and the number, as the app signs it
        b.route("PATCH", "/b2c/auth/password", true) { c ->
            val user = c.user!!
            val old = c.str("oldPassword")
            if (listOf(user.noHp, "0" + user.noHp).none { sha256Hex(user.accessKey + it + user.passwordHash) == old })
                throw StubBackend.Failure("102", "Kata sandi lama salah")
            user.passwordHash = c.str("newPassword")?.takeIf { it.isNotEmpty() } ?: throw StubBackend.Failure("100", "newPassword")
            "Kata sandi berhasil diubah"
        }
    }
}

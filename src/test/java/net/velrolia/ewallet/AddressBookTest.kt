package net.velrolia.ewallet

import net.velrolia.ewallet.host.AppHost
import net.velrolia.ewallet.host.loginDemo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * J31: from the settings' address book, two places picked on the map and completed in the form are saved at the
 * backend and listed (the first as the main address), and a deleted one leaves the list; a form without its label
 * is refused.
 */
@RunWith(RobolectricTestRunner::class)
class AddressBookTest {

    private val host = AppHost()
    private val empty = RuntimeEnvironment.getApplication().getString(R.string.lbl_field_cant_empty)

    @After
    fun tearDown() = host.close()

    private fun pick(at: String) = "tap:btnAddNew;wait;map:$at;tap:btnAdd"
    private fun save(label: String, detail: String) = "type:=Label (Home, Office)=$label;type:=Address detail=$detail;tap:btnSave;wait"

    @Test
    fun twoAddressesPickedOnTheMapAreSavedAndListed() {
        val me = host.loginDemo()
        host.run("tap:=Akun;tap:=Pengaturan;tap:=Alamat;" + pick("-6.2001,106.8167=Jl. Sudirman No. 1|DKI Jakarta|10220") + ";tap:btnSave")
        assertTrue(host.describe(), host.describe().contains(empty))
        assertTrue(host.backend.web.addresses[me.noHp].isNullOrEmpty())

        host.run(save("Rumah", "Pagar hitam") + ";" + pick("-6.1862,106.8230=Jl. Sabang No. 12|DKI Jakarta|10240") + ";" + save("Kantor", "Lantai 3"))
        val saved = host.backend.web.addresses[me.noHp]!!
        assertEquals(listOf("Rumah", "Kantor"), saved.map { it["namaAlamat"] })
        assertEquals(listOf(true, false), saved.map { it["status"] })
        val list = host.describe()
        assertTrue(list, list.contains("Pagar hitam, Jl. Sudirman No. 1, DKI Jakarta") && list.contains("Lantai 3, Jl. Sabang No. 12, DKI Jakarta"))
        assertFalse(list, list.contains("No saved address yet"))

        // the second address's delete, confirmed: gone from the backend and from the list
        host.run("tap:btnDeleteAddress;tap:=Yes;wait")
        assertEquals(listOf("Rumah"), saved.map { it["namaAlamat"] })
        assertFalse(host.describe(), host.describe().contains("Lantai 3"))
    }
}

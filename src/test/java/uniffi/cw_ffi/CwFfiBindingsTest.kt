package uniffi.cw_ffi

import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CwFfiBindingsTest {
    // Writes the value as the native side would read it, then reads it back; every byte is used.
    private fun <T> ileriGeri(c: FfiConverter<T, *>, v: T): T {
        val buf = ByteBuffer.allocate(c.allocationSize(v).toInt())
        c.write(v, buf)
        buf.flip()
        return c.read(buf).also { assertEquals(0, buf.remaining()) }
    }

    @Test
    fun kayitlarSiralamalarVeHatalarDonusteKorunur() {
        val kisi = ContactInfo(7u, "Ayşe", "ab:cd", true, Deputy.I_CAN_WIPE_THEM, false, true)
        assertEquals(kisi, ileriGeri(FfiConverterTypeContactInfo, kisi))
        assertEquals(GroupFriendReq(1u, 200u, "Ali"), ileriGeri(FfiConverterTypeGroupFriendReq, GroupFriendReq(1u, 200u, "Ali")))
        assertEquals(UnlockGate(30u, 3u, 10u, 7u), ileriGeri(FfiConverterTypeUnlockGate, UnlockGate(30u, 3u, 10u, 7u)))
        for (myIdx in listOf(null, 2.toUByte())) {
            val grup = GroupInfo(3u, 255u, 9uL, 4u, true, 0uL, false, 12u, true, listOf("", "Can"), byteArrayOf(0, 2), myIdx, "Aile")
            val geri = ileriGeri(FfiConverterTypeGroupInfo, grup)
            assertArrayEquals(grup.friendDone, geri.friendDone)
            assertEquals(grup, geri.copy(friendDone = grup.friendDone))
        }
        Deputy.values().forEach { assertEquals(it, ileriGeri(FfiConverterTypeDeputy, it)) }
        UnlockOutcome.values().forEach { assertEquals(it, ileriGeri(FfiConverterTypeUnlockOutcome, it)) }
        ScanKind.values().forEach { assertEquals(it, ileriGeri(FfiConverterTypeScanKind, it)) }
        listOf(CwException.Locked(), CwException.WrongPassword(), CwException.Vault("v"), CwException.Storage("s"),
            CwException.Network("n"), CwException.ContactsFull(), CwException.BadInvite("b"), CwException.NoChannel(),
        ).forEach {
            val geri = ileriGeri(FfiConverterTypeCwError, it)
            assertEquals(it.javaClass, geri.javaClass)
            assertEquals(it.message, geri.message)
        }
    }

    // A library stand-in that answers every check call with cevap(method name).
    private fun kutuphane(cevap: (String) -> Any) = Proxy.newProxyInstance(
        IntegrityCheckingUniffiLib::class.java.classLoader, arrayOf(IntegrityCheckingUniffiLib::class.java),
    ) { _, m, _ -> cevap(m.name) } as IntegrityCheckingUniffiLib

    @Test
    fun yuklemeDenetimleriYanlisCevabiReddeder() {
        uniffiCheckContractApiVersion(kutuphane { 29 })
        assertThrows(RuntimeException::class.java) { uniffiCheckContractApiVersion(kutuphane { 28 }) }
        // The first two checksums are right (49139 is past Short's range), the third is wrong.
        val sorulan = mutableListOf<String>()
        val lib = kutuphane {
            sorulan += it
            when (it) {
                "uniffi_cw_ffi_checksum_func_audio_mime" -> 11760.toShort()
                "uniffi_cw_ffi_checksum_func_classify_scan" -> 49139.toShort()
                else -> 0.toShort()
            }
        }
        assertThrows(RuntimeException::class.java) { uniffiCheckApiChecksums(lib) }
        assertEquals("uniffi_cw_ffi_checksum_func_max_media_bytes", sorulan.last())
    }
}

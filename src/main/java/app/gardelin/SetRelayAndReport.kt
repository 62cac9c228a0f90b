package app.gardelin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uniffi.cw_ffi.Engine

/**
 * Relay'i arka planda değiştirir, meşgul durumunu kapatır ve kullanıcıya değişikliğin etkisini söyler.
 * Varsayılan relay'e de yazılıyorsa sohbetlerin kopmayacağı, değilse karşı tarafın da geçmesi gerektiği bildirilir.
 */
suspend fun setRelayAndReport(
    onBusy: (Boolean) -> Unit,
    engine: Engine,
    want: String,
    onRelayChange: (String) -> Unit,
    onPendingRelay: (String?) -> Unit,
    onLog: (String) -> Unit,
) {
    val r = withContext(Dispatchers.IO) { runCatching { engine.setRelay(want) } }
    // Busy is cleared before either outcome is reported, so it resets on failure too.
    onBusy(false)
    if (r.isSuccess) {
        // The shown value is read back from the engine, not taken from want.
        onRelayChange(engine.relay())
        // The pending relay is cleared on both success and failure.
        onPendingRelay(null)
        // The wording depends on hasDefaultRelay(): only then are existing chats said to stay
        // connected.
        onLog(
            if (engine.hasDefaultRelay()) {
                "Relay değişti. Mesajların ZATEN varsayılan relay'e de yazılıyor, " +
                    "o yüzden sohbetlerin KOPMAZ — bu yalnız senin eklediğin ikinci hedefi değiştirir."
            } else {
                "Relay DEĞİŞTİ. Karşı tarafın da aynı relay'e geçmesi gerekir, " +
                    "yoksa mesajlarınız buluşmaz."
            },
        )
    }
    r.onFailure {
        onPendingRelay(null)
        onLog("hata: ${it.cwMesaj()}")
    }
}

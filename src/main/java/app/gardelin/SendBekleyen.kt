package app.gardelin

import uniffi.cw_ffi.Engine

/**
 * Bekleyen medyayi motora yollar; hata firlatilirsa Result'a sarilir.
 */
internal suspend fun sendBekleyen(
    engine: Engine,
    mime: UByte,
    medya: BekleyenMedya
): Result<Unit> = runCatching { engine.sendMedia(mime, medya.bytes) }

package app.gardelin

import uniffi.cw_ffi.Engine

/**
 * Metni motora yollar; hata firlatilirsa Result'a sarilir.
 */
suspend fun sendText(engine: Engine, gonderilen: String): Result<Unit> =
    runCatching { engine.sendMessage(gonderilen) }

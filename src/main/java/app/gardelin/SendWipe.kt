package app.gardelin

import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

// Bu kişiye, vekil olarak atayan tarafa uzaktan imha isteği yollar.
fun sendWipe(engine: Engine, contact: ContactInfo): kotlin.Result<Unit> =
    runCatching { engine.sendWipeToAppointer(contact.index) }

package app.gardelin

import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Engine.markSasVerified çağrısını runCatching ile sarar; çekirdek hatasını
 * [Result] olarak döner.
 */
internal fun markSasVerifiedRunner(engine: Engine, contact: ContactInfo) =
    runCatching { engine.markSasVerified(contact.index) }

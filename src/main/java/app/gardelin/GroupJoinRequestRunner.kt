package app.gardelin

import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Engine.groupJoinRequest çağrısını runCatching ile sarar; çekirdek hatasını
 * [Result] olarak döner.
 */
internal fun groupJoinRequestRunner(engine: Engine, contact: ContactInfo) =
    runCatching { engine.groupJoinRequest(contact.index) }

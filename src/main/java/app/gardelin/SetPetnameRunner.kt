package app.gardelin

import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Engine.setPetname çağrısını runCatching ile sarar; çekirdek hatasını
 * [Result] olarak döner. Takma ad kırpılmadan gönderilir.
 */
internal fun setPetnameRunner(
    engine: Engine,
    contact: ContactInfo,
    petname: MutableState<String>,
) = runCatching { engine.setPetname(contact.index, petname.value) }

package app.gardelin

import uniffi.cw_ffi.Engine

/** Son yazım yarım kaldıysa sonuç satırına eklenecek uyarı; kalmadıysa boş. */
fun partialNote(engine: Engine): String =
    if (runCatching { engine.partialWriteWarning() }.getOrDefault(false))
        " · ⚠ yazım YARIM kaldı: bazı kopyalar relay'e ulaşmadı — ağ düzelince tekrar dene"
    else ""

package app.gardelin

import uniffi.cw_ffi.audioMime

/** Ses baytlarının biçimi motora sorulur; tanınmazsa ya da soru başarısızsa null. */
fun audioMimeOrNull(bytes: ByteArray): String? = runCatching { audioMime(bytes) }.getOrNull()

package app.gardelin

/** Şu anki Unix zamanı (saniye); motorun grup işlemleri bunu damga olarak alır. */
fun nowUnix(): ULong = (System.currentTimeMillis() / 1000).toULong()

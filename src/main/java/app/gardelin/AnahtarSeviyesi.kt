package app.gardelin

/** Sarma anahtarının durduğu yer: StrongBox, güvenli donanım, yazılım ya da bilinmiyor. */
enum class AnahtarSeviyesi { STRONGBOX, GUVENLI_DONANIM, YAZILIM, BILINMIYOR }

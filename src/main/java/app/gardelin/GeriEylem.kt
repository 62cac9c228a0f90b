package app.gardelin

/** [geriTusuKarari] kararı: en üstteki açık paneli kapat ya da ekrandan çık. */
enum class GeriEylem { PANELI_KAPAT, EKRANDAN_CIK }

package app.gardelin

import uniffi.cw_ffi.GroupInfo

/** Mesaj beni andı mı: grupta bir adım varsa metinde "@ad" geçiyor mu (harf büyüklüğü fark etmez). */
fun beniAndiMi(group: GroupInfo, text: String): Boolean {
    // A null myIdx becomes -1, which getOrElse treats as missing. That gives "", and an empty name
    // never matches.
    val ad = group.memberNames.getOrElse(group.myIdx?.toInt() ?: -1) { "" }
    return ad.isNotEmpty() && text.contains("@$ad", ignoreCase = true)
}

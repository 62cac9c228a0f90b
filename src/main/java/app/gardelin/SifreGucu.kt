package app.gardelin

import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.text.Regex

// ── Şifre gücü ölçer (YAKLAŞIK) ───────────────────────────────────────────

/** Tek bir Argon2 denemesinin yaklaşık süresi (saniye). */
const val ARGON2_SN = 0.45
/** Sözcük başına sayılan bit (harf dizisi parçaları ve sözlük sözcükleri için). */
const val KELIME_BIT = 12.9
/** Tekrarlanan her karakterin kattığı bit. */
const val TEKRAR_BIT = 1.5
/** Bilinen bir kalıp geçen şifrenin bit tavanı. */
const val KALIP_TAVANI = 18.0
/** Sık kullanılan kalıplar ve sözlük sözcükleri (küçük harfle karşılaştırılır). */
val SIK_KALIPLAR = listOf(
    "123456", "12345", "1234", "111111", "000000", "abcdef", "qwerty", "qwe123",
    "asdf", "password", "parola", "sifre", "şifre", "admin", "gardelin", "iloveyou",
    "zxcvbn",
)
val SOZLUK = listOf(
    "ankara", "istanbul", "izmir", "bursa", "antalya", "adana", "konya", "trabzon", "samsun",
    "mehmet", "ahmet", "mustafa", "ali", "huseyin", "hasan", "ibrahim", "murat", "omer",
    "fatma", "ayse", "emine", "hatice", "zeynep", "elif", "meryem", "yilmaz", "kaya",
    "demir", "sahin", "celik", "yildiz", "aydin", "ozturk", "arslan", "dogan", "kilic", "cetin",
    "galatasaray", "fenerbahce", "besiktas", "trabzonspor", "turkiye", "turkey", "sevgi", "askim",
    "canim", "hayat", "gunes", "deniz", "yildirim", "kartal", "aslan", "bahar", "kalem", "kitap",
    "bilgi", "dunya", "cicek", "kelebek", "melek", "sultan", "love", "hello", "welcome", "master",
    "dragon", "monkey", "shadow", "sunshine", "football", "baseball", "computer", "internet",
    "letmein", "trustno", "whatever", "princess", "summer", "winter", "spring", "autumn",
    "january", "august", "september", "october", "december",
)

/** Saldırganın aynı anda yaptığı deneme sayısı. */
const val SALDIRGAN_PARALEL = 1000

val KUCUK_HARF = Regex("[a-zçğıöşü]")
val BUYUK_HARF = Regex("[A-ZÇĞİÖŞÜ]")
val RAKAM = Regex("[0-9]")
/** Diğer (özel karakter): harf ya da rakam olmayan her karakter (simge, noktalama,
 *  boşluk...). */
val DIGER = Regex("[^0-9a-zA-Zçğıöşü" + "ÇĞİÖŞÜ]")
/** Yalnız harflerden oluşan parça. */
val HARF_DIZISI = Regex("^[a-zA-ZçğıöşüÇĞİÖŞÜ]+$")

/** JavaScript'in boşluk saydığı karakterler. */
private const val JS_BOSLUK_SINIFI =
    "[\\t\\n\\u000B\\f\\r \\u00A0\\u1680\\u2000-\\u200A\\u2028\\u2029\\u202F\\u205F\\u3000\\uFEFF]"
private val JS_BOSLUKLAR = Regex("$JS_BOSLUK_SINIFI+")
private val TEK_JS_BOSLUK = Regex(JS_BOSLUK_SINIFI)

const val HAVUZ_KUCUK = 32
const val HAVUZ_BUYUK = 32
const val HAVUZ_RAKAM = 10
const val HAVUZ_DIGER = 33

/** Şifrede geçen karakter sınıflarına göre tahmini karakter havuzu (en az 2). */
fun sifreHavuzu(s: String): Int {
    var h = 0
    if (KUCUK_HARF.containsMatchIn(s)) h += HAVUZ_KUCUK
    if (BUYUK_HARF.containsMatchIn(s)) h += HAVUZ_BUYUK
    if (RAKAM.containsMatchIn(s)) h += HAVUZ_RAKAM
    if (DIGER.containsMatchIn(s)) h += HAVUZ_DIGER
    // An empty string or one with no matched class would give log2 of 0 or 1; the floor of 2 keeps
    // at least one bit per character.
    return if (h < 2) 2 else h
}

/** Saniye cinsinden süreyi kaba bir etikete çevirir. */
fun kabaSure(sn: Double): String {
    if (sn.isInfinite() || sn.isNaN()) return "pratikte sonsuz"
    // Durations under half a second still show as 1 second rather than 0.
    if (sn < 60) return "${max(1L, Math.round(sn))} saniye"
    if (sn < 3600) return "${Math.round(sn / 60)} dakika"
    if (sn < 86400) return "${Math.round(sn / 3600)} saat"
    if (sn < 31_536_000) return "${Math.round(sn / 86400)} gün"
    // A year is taken as 365 days, with no leap days.
    val y = sn / 31_536_000
    if (y < 1_000) return "${Math.round(y)} yıl"
    if (y < 1_000_000) return "${Math.round(y / 1_000)} bin yıl"
    if (y < 1_000_000_000) return "${Math.round(y / 1_000_000)} milyon yıl"
    return "milyarlarca yıl"
}

/**
 * Matches one character against the same set that JS_BOSLUKLAR splits on, so trim and split agree.
 */
private fun jsBoslukMu(c: Char): Boolean =
    TEK_JS_BOSLUK.matches(c.toString())

/** Şifre gücünü bit cinsinden tahmin eder:
 *  - karakter havuzu ve tekrarlanan karakterler,
 *  - boşlukla ayrılmış harf dizileri (sözcük başına KELIME_BIT),
 *  - bilinen kalıplar (KALIP_TAVANI) ve sözlük sözcükleri,
 *  ardından bin paralel denemeyle kaba kuvvet süresine göre seviye belirler.
 */
fun sifreGucu(sifre: String?): SifreGucSonucu {
    // A null password is treated the same as an empty one and yields zero bits with empty level
    // and text.
    val s = sifre ?: ""
    if (s.isEmpty()) return SifreGucSonucu(0.0, "g-yok", "", "")
    val karakterBiti = log2(sifreHavuzu(s).toDouble())
    // Distinct characters are counted by code unit, so a repeated letter adds only TEKRAR_BIT
    // after its first use.
    val tekil = s.toSet().size
    // Tekrarlanan karakterler havuz yerine TEKRAR_BIT kadar sayılır
    var bit = min(s.length * karakterBiti, tekil * karakterBiti + (s.length - tekil) * TEKRAR_BIT)
    // Yalnız harflerden oluşan birden çok sözcük: sözcük başına KELIME_BIT
    val parcalar = JS_BOSLUKLAR.split(s.trim { jsBoslukMu(it) })
    // A single letter run does not qualify; "kara deniz" gives 2 × 12.9 = 25.8 bits at most.
    if (parcalar.size >= 2 && parcalar.all { HARF_DIZISI.matches(it) }) {
        bit = min(bit, parcalar.size * KELIME_BIT)
    }
    // Patterns and dictionary words are compared against the lowercased text, so case gives no
    // escape from them.
    val kucuk = s.lowercase()
    val notlar = mutableListOf<String>()
    if (SIK_KALIPLAR.any { kucuk.contains(it) }) {
        bit = min(bit, KALIP_TAVANI)
        notlar.add("içinde bilinen bir kalıp geçiyor")
    }
    val k = SOZLUK.firstOrNull { kucuk.contains(it) }
    if (k != null) {
        // Sözcük çıkarıldıktan sonra kalan kısım + sözcüğün kendisi
        val kalan = kucuk.replaceFirst(k, "")
        // An empty remainder still gets a pool of 2, so the term is 0 and the cap is just
        // KELIME_BIT.
        bit = min(bit, kalan.length * log2(sifreHavuzu(kalan).toDouble()) + KELIME_BIT)
        notlar.add("içinde bilinen bir kelime geçiyor")
    }

    // Ortalama olarak uzayın yarısı denenir; her deneme ARGON2_SN sürer
    val sn = 2.0.pow(bit - 1) * ARGON2_SN / SALDIRGAN_PARALEL
    val yil = 365 * 86400.0
    val sinif: String
    val seviye: String
    if (sn < 86400) {
        seviye = "ÇOK ZAYIF"
        sinif = "g-zayif"
    } else if (sn < yil) {
        seviye = "ZAYIF"
        sinif = "g-zayif"
    } else if (sn < SALDIRGAN_PARALEL * yil) {
        sinif = "g-orta"
        seviye = "ORTA"
    } else {
        sinif = "g-iyi"
        seviye = "GÜÇLÜ"
    }
    val ek = if (notlar.isNotEmpty()) " (" + notlar.joinToString(", ") + ")" else ""
    return SifreGucSonucu(
        bit = bit,
        sinif = sinif,
        seviye = seviye,
        metin = seviye +
            " — bin paralel denemeyle kaba kuvvet ≈ ${kabaSure(sn)}" +
            " (tahmini " + Math.round(bit) + " bit)" +
            ek,
    )
}

/** Dolu (metni boş olmayan) en az iki sonuç varsa en düşük bit'li olanın indeksi,
 *  yoksa -1. */
fun enZayifIndeks(sonuclar: List<SifreGucSonucu>): Int {
    // Empty passwords have empty text and are left out of the comparison.
    val dolu = sonuclar.withIndex().filter { it.value.metin != "" }
    if (dolu.size < 2) return -1
    // On equal bits the earlier entry is kept, because only a strictly lower value replaces it.
    return dolu.reduce { enZayif, aday -> if (aday.value.bit < enZayif.value.bit) aday else enZayif }.index
}

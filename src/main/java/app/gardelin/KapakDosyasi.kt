package app.gardelin

import android.content.Context
import java.io.File

/** Kılıf oyununun şifresiz kaydı ([ad] dosyası): her satır boşlukla ayrılmış sayılar; yoksa null. */
internal fun kapakOku(ctx: Context, ad: String): List<List<Int>>? =
    File(ctx.filesDir, ad).takeIf { it.exists() }?.readLines()
        ?.map { satir -> satir.split(' ').filter { it.isNotEmpty() }.map { it.toInt() } }

/** [kapakOku]'nun okuduğunu yazar: her küme bir satır. */
internal fun kapakYaz(ctx: Context, ad: String, vararg satirlar: Collection<Int>) =
    File(ctx.filesDir, ad).writeText(satirlar.joinToString("") { it.joinToString(" ") + "\n" })

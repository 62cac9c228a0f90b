package app.gardelin

import androidx.compose.runtime.Composable

/** Açılışta görünen kılıf: [style]'ın ekranı; gizli giriş yapılınca [onTrigger] kasanın girişini açar. */
@Composable
fun KapakEkrani(style: CoverStyle, onTrigger: () -> Unit) = when (style) {
    CoverStyle.DEFAULT, CoverStyle.GALLERY -> GaleriKapagi(onTrigger)
    CoverStyle.CALC -> HesapMakinesiKapagi(onTrigger)
    CoverStyle.G2048 -> Kapak2048(onTrigger)
    CoverStyle.MINES -> MayinKapagi(onTrigger)
    CoverStyle.XOX -> XoxKapagi(onTrigger)
    CoverStyle.MEMORY -> HafizaKapagi(onTrigger)
    CoverStyle.ALARM -> AlarmKapagi(onTrigger)
}

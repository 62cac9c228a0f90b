package app.gardelin

/** Gösterilecek kılıf; [exact] yalnız tam bir kılıf açıkken true (bkz. [resolveCover]). */
data class CoverState(val style: CoverStyle, val exact: Boolean)

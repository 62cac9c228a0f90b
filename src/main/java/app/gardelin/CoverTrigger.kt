package app.gardelin

/** Bir kılıfın gizli girişi; [howTo] kullanıcıya nasıl yapılacağını söyler. */
class CoverTrigger(val howTo: String)

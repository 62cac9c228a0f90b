package app.gardelin

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

/**
 * Kılıfı çekmecedeki etkinlik takma adlarıyla uygular: her [CoverStyle] için manifestte
 * `app.gardelin.Kapak<Stil>` adlı bir `activity-alias` vardır (ör. KapakDefault, KapakCalc);
 * açık olan takma ad ana ekrandaki ad ve simgedir.
 */
object CoverManager {
    /**
     * Built from the enum name: CALC gives "KapakCalc" and G2048 gives "KapakG2048", so an alias
     * must exist for each name.
     */
    private fun alias(context: Context, style: CoverStyle) = ComponentName(
        context.packageName,
        "app.gardelin.Kapak" + style.name.lowercase().replaceFirstChar { it.uppercase() },
    )

    /** Stilin çekmecede görünen adı: takma adın etiketi. */
    fun label(context: Context, style: CoverStyle): String {
        val pm = context.packageManager
        // MATCH_DISABLED_COMPONENTS lets the label load even for aliases that are currently
        // disabled.
        return pm.getActivityInfo(alias(context, style), PackageManager.MATCH_DISABLED_COMPONENTS)
            .loadLabel(pm).toString()
    }

    /**
     * [style]'ı tek açık kılıf yapar. Son adım uygulamayı kapatır (sistem, takma ad değişince
     * süreci öldürür); oturum böylece kilitlenir.
     */
    fun switchTo(context: Context, style: CoverStyle): Result<Unit> = runCatching {
        val pm = context.packageManager
        // The plan is built from the state read before any change is applied.
        val plan = switchPlan(style, effectiveState(overrides(context)))
        plan.forEachIndexed { i, op ->
            val (s, durum) = when (op) {
                is CoverOp.Enable -> op.style to PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                is CoverOp.Disable -> op.style to PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            }
            // Only the last op may kill the app, so every op before it lands.
            val flags = if (i == plan.lastIndex) 0 else PackageManager.DONT_KILL_APP
            pm.setComponentEnabledSetting(alias(context, s), durum, flags)
        }
        // Sistem süreci hemen öldürmese de oturum kilitlenir ve uygulama kapanır.
        CwSession.lockSession()
        (context as? Activity)?.finishAndRemoveTask()
    }

    /** Uygulamanın açıldığı kılıf: takma adların açık/kapalı durumundan [resolveCover]. */
    fun current(context: Context): CoverStyle = resolveCover(effectiveState(overrides(context))).style

    /** Elle açılmış ya da kapatılmış takma adlar; dokunulmamışlar manifestteki hâlindedir. */
    private fun overrides(context: Context): Map<CoverStyle, Boolean> = CoverStyle.entries.mapNotNull { s ->
        when (context.packageManager.getComponentEnabledSetting(alias(context, s))) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> s to true
            // DEFAULT means never set, so the style is left out and effectiveState uses its
            // manifest default; every other state counts as off.
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> null
            else -> s to false
        }
    }.toMap()
}

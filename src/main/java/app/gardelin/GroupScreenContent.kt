package app.gardelin

import androidx.compose.runtime.Composer
import uniffi.cw_ffi.GroupInfo

/**
 * Captures every group screen argument so the composable body can be passed as a (Composer, Int)
 * lambda.
 */
internal class GroupScreenContent(
    private val info:GroupInfo?,private val name:String,private val lines:SatirListesi,private val members:List<String>,
    private val sending:Boolean,private val draft:String,private val ok:Boolean,private val muted:Boolean,
    private val onSend:(String)->Unit,
    private val onSendPhoto:(ByteArray)->Unit,
    private val onSendAudio:(ByteArray,String)->Unit,
    private val onBack:()->Unit,
    private val enabled:Boolean,
    private val onCreateLink:()->Unit,
    private val onRevokeLink:()->Unit,
    private val onLeave:()->Unit,
    private val onDelete:()->Unit,
    private val changed:Int,private val defaults:Int,
):(Composer,Int)->Unit{
    /**
     * changed and defaults are forwarded beside the live Composer and its bits; invoke passes all
     * of them straight to groupScreenContent in the same order.
     */
    override fun invoke(content:Composer,bits:Int){groupScreenContent(info,name,lines,members,sending,draft,ok,muted,onSend,onSendPhoto,onSendAudio,onBack,enabled,onCreateLink,onRevokeLink,onLeave,onDelete,changed,defaults,content,bits)}
}

/*
 * Sealed hierarchy, so a `when` over it can be exhaustive; Reloaded and Updated carry an epoch and
 * member count, Quarantined only an epoch, and the four objects carry no data.
 */
package uniffi.cw_ffi

// The outcome of a group roster sync.
public sealed class GroupSync{
    
    
    data class Reloaded (
        val `epoch`: kotlin.ULong, val `members`: kotlin.UInt) : 
    GroupSync() {
        companion object
    }
    
    
    
    object AlreadyCurrent : GroupSync()

    
    
    data class Updated (
        val `epoch`: kotlin.ULong, val `members`: kotlin.UInt) : 
    GroupSync() {
        companion object
    }
    
    
    
    data class Quarantined (
        val `epoch`: kotlin.ULong) : 
    GroupSync() {
        companion object
    }
    
    
    
    /**
     * Singleton with no fields, so `==` and `is` checks behave alike.
     */
    object NeedsBootstrap : GroupSync()

    
    
    object NotPublished : GroupSync()

    
    
    object Removed : GroupSync()
    
    

    
    companion object
}

/*
 * Orders contacts by CwSession.sonEtkinlik of their index, largest first, because the arguments
 * are swapped.
 */
package app.gardelin

import uniffi.cw_ffi.ContactInfo

class SonEtkinlikComparator : Comparator<ContactInfo> {
    override fun compare(o1: ContactInfo, o2: ContactInfo): Int {
        return compareValues(CwSession.sonEtkinlik(o2.index), CwSession.sonEtkinlik(o1.index))
    }
}

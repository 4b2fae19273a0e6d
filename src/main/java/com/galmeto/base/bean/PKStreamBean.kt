package com.galmeto.base.bean

/**
 * The play urls of a PK: splayUrl belongs to the anchor suid, rplayUrl to the other anchor.
 */
class PKStreamBean {
    var suid: String = ""
    var splayUrl: List<String> = emptyList()
    var rplayUrl: List<String> = emptyList()
}

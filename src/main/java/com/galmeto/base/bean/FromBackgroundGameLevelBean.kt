/*
 * Holds a turnplateLevel string and a uid, both reassignable after construction.
 */
package com.galmeto.base.bean

data class FromBackgroundGameLevelBean(var turnplateLevel: String,
                                       var uid: String)

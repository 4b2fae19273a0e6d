/*
 * Immutable record; only fansTalk is numeric, while fan level, names and both ids are strings.
 */
package com.galmeto.base.bean

data class Msg(
        val fansTalk: Int,
        val fans_level: String,
        val fans_name: String,
        val nickname: String,
        val uid: String,
        val userid: String
)

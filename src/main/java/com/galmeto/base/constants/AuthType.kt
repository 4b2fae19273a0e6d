package com.galmeto.base.constants

/**
 * Real-name verification state: type is the user's authStatus as the server sends it, value the
 * text shown for it.
 */
enum class AuthType(val type: String, val value: String) {
    NotSubmit("0", "未认证"),
    Auditing("1", "审核中"),
    OK("2", "已认证"),
    NotPass("3", "未通过")
}

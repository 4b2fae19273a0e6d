package com.galmeto.base.utils

object VerificationUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /**
     * A mainland mobile number: 11 digits starting with 1 and a second digit of 3 to 9.
     */
    @JvmStatic
    fun machPhoneNum(phone: CharSequence?): Boolean = phone != null && PHONE.matches(phone)
}

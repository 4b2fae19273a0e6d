/*
 * Carries the smsid text of an SMS answer, starting as empty.
 */
package com.galmeto.base.bean

class SmsResult {
    var smsid = ""
}

package com.galmeto.base.bean

class SmsBean {
    var smsid = ""
}

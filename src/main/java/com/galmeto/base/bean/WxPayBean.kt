package com.galmeto.base.bean

class WxPayBean

package com.galmeto.base.bean

class WeiPayResultBean

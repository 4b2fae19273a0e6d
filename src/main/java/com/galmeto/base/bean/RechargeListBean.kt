package com.galmeto.base.bean

class RechargeListBean

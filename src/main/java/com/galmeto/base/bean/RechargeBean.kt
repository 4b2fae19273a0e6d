package com.galmeto.base.bean

class RechargeBean

package com.galmeto.base.bean

class AccountSwitchBean

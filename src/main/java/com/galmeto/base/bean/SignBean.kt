package com.galmeto.base.bean

class SignBean

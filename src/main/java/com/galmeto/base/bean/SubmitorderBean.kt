package com.galmeto.base.bean

class SubmitorderBean

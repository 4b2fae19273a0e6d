package com.quararen.ut.constans

object Constants {

    const val DEBUG = false

    const val a = DEBUG
}

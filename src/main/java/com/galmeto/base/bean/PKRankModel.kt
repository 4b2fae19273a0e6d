package com.galmeto.base.bean

/**
 * The PK ranking; callers only pass it on.
 */
class PKRankModel

package com.galmeto.base.bean

/**
 * A PK stage status; callers only pass it through.
 */
class PKStateBean

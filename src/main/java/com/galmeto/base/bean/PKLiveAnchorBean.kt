package com.galmeto.base.bean

/**
 * An anchor that can be invited to PK; callers only pass it through.
 */
class PKLiveAnchorBean

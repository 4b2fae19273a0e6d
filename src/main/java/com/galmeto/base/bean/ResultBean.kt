package com.galmeto.base.bean

/**
 * The Sanguo game result; callers only pass it through.
 */
class ResultBean

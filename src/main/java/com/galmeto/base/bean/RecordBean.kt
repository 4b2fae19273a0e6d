package com.galmeto.base.bean

/**
 * The Sanguo game record; callers only pass it through.
 */
class RecordBean

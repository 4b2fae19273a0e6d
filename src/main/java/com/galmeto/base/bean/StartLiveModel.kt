package com.galmeto.base.bean

/**
 * Answer to starting a live; callers only pass it through.
 */
class StartLiveModel

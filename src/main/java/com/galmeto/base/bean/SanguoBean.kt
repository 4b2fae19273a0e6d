package com.galmeto.base.bean

/**
 * A started Sanguo game; callers only pass it through.
 */
class SanguoBean

package com.galmeto.base.bean

/**
 * The Sanguo game reward; callers only pass it through.
 */
class RewordBean

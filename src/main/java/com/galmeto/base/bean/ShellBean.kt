package com.galmeto.base.bean

/**
 * A room's daily shell; callers only pass it through.
 */
class ShellBean

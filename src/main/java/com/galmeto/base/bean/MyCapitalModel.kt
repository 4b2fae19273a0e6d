package com.galmeto.base.bean

/**
 * The user's capital; callers only pass it through.
 */
class MyCapitalModel

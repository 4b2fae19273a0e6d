package com.galmeto.base.bean

/**
 * Whether the general gift panel is open; callers only pass it through.
 */
class OpenGeneralBean

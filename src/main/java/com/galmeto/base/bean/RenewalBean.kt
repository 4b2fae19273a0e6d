package com.galmeto.base.bean

/**
 * Answer to renewing a mic seat; callers only pass it through.
 */
class RenewalBean

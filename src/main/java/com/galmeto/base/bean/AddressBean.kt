package com.galmeto.base.bean

/**
 * The user's saved address; callers only pass it on.
 */
class AddressBean

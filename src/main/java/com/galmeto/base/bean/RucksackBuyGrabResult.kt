package com.galmeto.base.bean

/**
 * Answer to sending a gift from the backpack; callers only pass it through.
 */
class RucksackBuyGrabResult

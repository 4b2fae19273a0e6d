package com.galmeto.base.bean

/**
 * The room's gift lists (allgrab), cached by GiftModelProvide.
 */
class NewGiftModel

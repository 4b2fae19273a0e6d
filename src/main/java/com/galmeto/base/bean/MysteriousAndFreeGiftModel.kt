package com.galmeto.base.bean

/**
 * Answer to sending a mysterious or a free gift; callers only pass it through.
 */
class MysteriousAndFreeGiftModel

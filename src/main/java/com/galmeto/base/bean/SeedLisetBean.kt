package com.galmeto.base.bean

/**
 * A seed of the flower field shop; callers only pass it through.
 */
class SeedLisetBean

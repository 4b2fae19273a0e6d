package com.galmeto.base.bean

/**
 * Answer to planting in the flower field; callers only pass it through.
 */
class PlantBean

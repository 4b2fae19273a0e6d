package com.galmeto.base.bean

import java.io.Serializable

/**
 * What entering a room needs.
 */
class EntenModel : Serializable

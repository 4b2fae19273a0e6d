/*
 * Declares a class with no members, so an instance carries no data.
 */
package com.galmeto.base.bean

class GainFlowerBean

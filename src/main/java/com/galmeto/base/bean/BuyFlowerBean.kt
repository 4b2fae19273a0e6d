/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.galmeto.base.bean

class BuyFlowerBean

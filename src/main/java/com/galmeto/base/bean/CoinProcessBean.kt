/*
 * An empty class with no members; instances hold nothing.
 */
package com.galmeto.base.bean

class CoinProcessBean

/*
 * An empty class; its instances hold no fields or state.
 */
package com.galmeto.base.bean

class BetBean

package com.galmeto.base.bean

/**
 * Top PK buyer of a room; callers only check that one arrived.
 */
class PKValueBean

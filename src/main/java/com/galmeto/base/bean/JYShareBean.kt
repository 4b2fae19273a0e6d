/*
 * Declares an empty class with no fields, no methods and no constructor parameters.
 */
package com.galmeto.base.bean

class JYShareBean

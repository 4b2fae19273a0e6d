/*
 * Declares an empty class: no fields, methods or constructor arguments.
 */
package com.galmeto.base.bean.config

class FirstChangeConfig

/*
 * An empty class with no fields, so instances carry no data.
 */
package com.galmeto.base.bean

class ActiveTabModel

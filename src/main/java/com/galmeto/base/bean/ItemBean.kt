package com.galmeto.base.bean

/**
 * One choice of a drop-down list (reward type, gift or number limit of a race): the id sent to
 * the server and the name shown.
 */
class ItemBean(var id: Int, var name: String)

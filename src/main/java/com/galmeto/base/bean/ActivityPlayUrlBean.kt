package com.galmeto.base.bean

/**
 * One play url of an activity room, as the room's url list sends it.
 */
class ActivityPlayUrlBean

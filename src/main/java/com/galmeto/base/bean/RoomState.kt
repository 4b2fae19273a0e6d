package com.galmeto.base.bean

/**
 * A room's refreshed state; callers only pass it through.
 */
class RoomState

package com.fenrinor.player.engine

/**
 * The decoder a player engine asks for. Every player here decodes with the system MediaPlayer; the
 * type is kept as the engine's setting.
 */
enum class EngineType {
    SYSTEM_PLAYER,
    IJK_PLAYER
}

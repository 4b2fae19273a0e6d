// Part of the API server stand-in (see ApiServer): moments, comments, topics, notices, short videos, albums, gifts outside a room.
package standin

internal class MomentApi(private val api: ApiServer) {
    init {
    }
}

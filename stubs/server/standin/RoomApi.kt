// Part of the API server stand-in (see ApiServer): the live room: room info, audience, chat, gifts, gift-sender list, link mic, PK, share, report.
package standin

internal class RoomApi(private val api: ApiServer) {
    init {
    }
}

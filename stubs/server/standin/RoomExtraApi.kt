// Part of the API server stand-in (see ApiServer): room extras: mailbox, tasks, lucky race, Moutai lottery, games, furnace, red packets.
package standin

internal class RoomExtraApi(private val api: ApiServer) {
    init {
    }
}

// Part of the API server stand-in (see ApiServer): messages, fan groups and guilds.
package standin

internal class SocialApi(private val api: ApiServer) {
    init {
    }
}

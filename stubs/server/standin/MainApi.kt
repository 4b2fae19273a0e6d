// Part of the API server stand-in (see ApiServer): main screen and discovery: user info, wallet, configs, live lists, search, ranks, sign-in, popups.
package standin

internal class MainApi(private val api: ApiServer) {
    init {
    }
}

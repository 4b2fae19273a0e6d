// Part of the API server stand-in (see ApiServer): user pages: home page, fans and follows, fans rank, profile edit, city, level, achievements, VIP.
package standin

internal class UserApi(private val api: ApiServer) {
    init {
    }
}

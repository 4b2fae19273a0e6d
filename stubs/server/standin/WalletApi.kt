// Part of the API server stand-in (see ApiServer): wallet, recharge orders, wealth box, blacklist, feedback, youth mode, status, web pages.
package standin

internal class WalletApi(private val api: ApiServer) {
    init {
    }
}

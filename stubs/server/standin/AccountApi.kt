// Part of the API server stand-in (see ApiServer): account: passwords, phone, WeChat binding, account switch, real-name, delete account.
package standin

internal class AccountApi(private val api: ApiServer) {
    init {
    }
}

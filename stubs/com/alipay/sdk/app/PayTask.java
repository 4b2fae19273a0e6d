// Stand-in for the Alipay SDK (a payment service): answers every payment as cancelled by the user; nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Alipay's "user cancelled" status. */
    private static final String USER_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Always unpaid: resultStatus 6001, empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}

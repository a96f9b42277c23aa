// Stand-in for the payment provider's client. No payment app or server exists here, so every
// payment comes back unpaid unless a test has chosen another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * The status every payV2 call answers; "6001" is the provider's code for a payment the user
     * did not complete.
     */
    private static volatile String resultStatus = "6001";

    /**
     * The activity would host the provider's payment screen; none is shown here.
     */
    public PayTask(Activity activity) {
    }

    /**
     * Test-only hook: sets the status later payV2 calls answer (for example "9000" for paid).
     * Nothing in the plug-in or the example calls it; a test sets "6001" again to restore the
     * default.
     */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    /**
     * Answers at once with resultStatus, result and memo; the real client blocks here while the
     * user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Ignores orderInfo and isShowPayLoading, which the real client uses for payment.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}

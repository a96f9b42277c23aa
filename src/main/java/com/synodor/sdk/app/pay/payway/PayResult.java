package com.synodor.sdk.app.pay.payway;

import java.util.Map;

/**
 * Result map returned by PayTask.payV2: "resultStatus" ("9000" means paid) and "result".
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * rawResult must not be null; absent keys make the getters return null.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

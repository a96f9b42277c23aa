package com.synodor.sdk.app.pay.payway;

import java.util.Map;

/**
 * Result map of an authorisation: "resultStatus", and "result" holding '&'-separated pairs such as
 * result_code="200".
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    /**
     * @param removeQuotes strips the double quotes around the values taken from the result string
     */
    public AuthResult(Map<String, String> rawResult, boolean removeQuotes) {
        // Absent keys leave the fields null, and a missing "result" leaves resultCode null.
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // When several result_code pairs occur, the last one wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // "\"200\"" becomes "200". The length check keeps a lone '"' from yielding
                // substring(1, 0), which would throw.
                if (removeQuotes && resultCode.length() >= 2
                        && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}

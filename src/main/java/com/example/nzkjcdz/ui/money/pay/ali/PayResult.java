/*
 * Parses a raw payment result of the form key={value};... by splitting it on semicolons. It keeps
 * the resultStatus and result values with their braces removed and ignores any other keys. A null
 * input leaves both fields null.
 */
package com.example.nzkjcdz.ui.money.pay.ali;

/**
 * 支付宝支付结果:resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part);
            } else if (part.startsWith("result=")) {
                result = value(part);
            }
        }
    }

    /**
     * Takes everything after the first '=' and drops one pair of surrounding braces if present.
     * For example, "result={ok}" gives "ok" and "result=ok" also gives "ok".
     */
    private static String value(String part) {
        String v = part.substring(part.indexOf('=') + 1);
        return v.startsWith("{") && v.endsWith("}") ? v.substring(1, v.length() - 1) : v;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

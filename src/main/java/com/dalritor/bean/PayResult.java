/*
 * Splits the raw string on semicolons and passes each piece to getValue, keeping three of its
 * fields; a null input leaves all three null.
 */
package com.dalritor.bean;

/**
 * The result string of an Alipay payment, of the form
 * resultStatus={9000};memo={...};result={...}. resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus has to be tested before result, because "resultStatus" also starts with
            // "result" and would otherwise end up in the result field.
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            }
        }
    }

    /**
     * The text between the braces after key={.
     */
    private String getValue(String item, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}" the prefix is 14 characters long and the last brace is at
        // index 18, so substring(14, 18) gives "9000".
        return item.substring(prefix.length(), item.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}

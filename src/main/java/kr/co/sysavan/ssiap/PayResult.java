/*
 * Takes only resultStatus out of Alipay's raw answer; memo and result are not kept.
 */
package kr.co.sysavan.ssiap;

/**
 * Alipay's answer: resultStatus={...};memo={...};result={...}.
 */
class PayResult
{
    private String resultStatus = "";

    PayResult(String raw)
    {
        if (raw == null)
        {
            return;
        }
        // Parts are split on ';' and the last match wins; e.g. "resultStatus={42};memo={}" gives
        // "42", while null or no match leaves "".
        for (String part : raw.split(";"))
        {
            if (part.startsWith("resultStatus={") && part.endsWith("}"))
            {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    String getResultStatus()
    {
        return resultStatus;
    }
}

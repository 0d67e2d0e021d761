package com.alriza.util;

/**
 * The billing response codes that IabResult describes.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * The code is the array index: each entry's position matches its leading number. New codes go
     * at the end, in order.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable"
            + "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    /**
     * The description of a billing response code, or "Unknown" with the code for one it does not
     * know.
     */
    public static String getResponseDesc(int code) {
        // A code outside the table, such as 9 or −1, gives "9:Unknown" or "-1:Unknown".
        if (code < 0 || code >= RESPONSE_DESCRIPTIONS.length) {
            return code + ":Unknown";
        }
        return RESPONSE_DESCRIPTIONS[code];
    }
}

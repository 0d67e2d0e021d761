// Stand-in for the Alipay secure-pay client's BaseHelper (not served): only its log call is used.
package com.brivelor.payment;

import android.util.Log;

class BaseHelper {

    static void log(String tag, String info) {
        Log.d(tag, String.valueOf(info));
    }
}

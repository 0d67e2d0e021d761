// Stand-in for the Alipay secure-pay client's MobileSecurePayHelper (not served), which checks that
// the secure-pay component is on the device before a payment. The component here is the stand-in
// MobileSecurePayer, which is always present (and never pays).
package com.brivelor.payment;

import android.content.Context;

class MobileSecurePayHelper {

    private final Context context;

    MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    boolean detectMobile_sp() {
        return context != null;
    }
}

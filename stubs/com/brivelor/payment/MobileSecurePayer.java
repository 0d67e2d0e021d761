// Stand-in for the Alipay secure-pay client's MobileSecurePayer (not served): billing is not
// rebuilt. There is no payment service behind it, so no order is ever paid: each payment is
// reported to the handler as failed, and no order goes to the payment server.
package com.brivelor.payment;

import android.content.Context;
import android.os.Handler;

class MobileSecurePayer {

    boolean pay(Order order, Handler callback, int requestCode, Context context) {
        callback.obtainMessage(KiiPayment.EVENT_PAY_FAILED, "no payment service: " + order).sendToTarget();
        return false;
    }
}

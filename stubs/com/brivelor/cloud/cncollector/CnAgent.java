// Stand-in for the China collector SDK's CnAgent (a usage collector that is not served): the China
// Application registers with it at start; there is no collector here, so nothing is gathered or sent.
package com.brivelor.cloud.cncollector;

import android.content.Context;

public class CnAgent {

    public static void register(Context context) {
    }
}

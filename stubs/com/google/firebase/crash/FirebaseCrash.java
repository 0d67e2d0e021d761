// Stand-in for Firebase Crash Reporting (a crash service, not served): a reported error is only
// printed.
package com.google.firebase.crash;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
        throwable.printStackTrace();
    }
}

/*
 * Scans the device's installed packages and returns true as soon as one matches either of two
 * hard-coded package names, ignoring case; any exception while listing packages is printed and
 * yields false.
 */
package com.melrodor.android360.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppturboUnlockTools {
    public static boolean isAppturboUnlockable(
        Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // Flags 0 asks for no extra package details, which is enough because only packageName
            // is read.
            List<PackageInfo> list = packageManager.getInstalledPackages(0);
            for (int i = 0; i < list.size(); i++) {
                PackageInfo packageInfo = list.get(i);
                if (packageInfo.packageName.equalsIgnoreCase("com.appturbo.appturboCA2015") || packageInfo.packageName.equalsIgnoreCase("com.appturbo.appoftheday2015")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}

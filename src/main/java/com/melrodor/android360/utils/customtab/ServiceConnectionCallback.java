/*
 * Receives the Custom Tabs client when the service binds, and a notice when it unbinds.
 */
package com.melrodor.android360.utils.customtab;

import androidx.browser.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);
    void onServiceDisconnected();
}

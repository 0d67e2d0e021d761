/*
 * Load callbacks; fromStart marks a first-page load rather than an append.
 */
package com.melrodor.android360.fragments.data;

public interface DataInterface {

    public void onLoadStart(boolean fromStart);

    public void onLoadEnd(boolean fromStart, boolean success);
}

/*
 * Wraps a list of UserPurchase objects. The getter returns that list by reference, and the setter
 * replaces it without copying.
 */
package com.alriza.api.models;

import java.util.ArrayList;

public class Purchases {
    ArrayList<UserPurchase> purchases;

    public ArrayList<UserPurchase> getPurchases() {
        return purchases;
    }

    public void setPurchases(ArrayList<UserPurchase> purchases) {
        this.purchases = purchases;
    }
}

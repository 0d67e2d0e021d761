package com.alriza.api.models;

/**
 * Request body reporting an in-app purchase; its fields are those of UserPurchases, which the
 * blocking client takes as well.
 */
public class UserPurchase extends UserPurchases {
}

package com.alriza.api.models;

/**
 * Plain data holder with one field per purchase attribute; field names keep their underscores, so
 * a serializer mapping by field name would read and write keys of the same spelling.
 */
public class UserPurchases {
    
    private String order_id, purchase, token, upgrade_type, signature;
    
    /**
     * Zero until set; any unit for the time is set by whoever fills it, not by this class.
     */
    private long purchase_time;
    
    public String getOrder_id() {
        return order_id;
    }
    public String getPurchase() {
        return purchase;
    }
    public long getPurchase_time() {
        return purchase_time;
    }
    public String getSignature() {
        return signature;
    }
    public String getToken() {
        return token;
    }
    public String getUpgrade_type() {
        return upgrade_type;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }
    public void setPurchase_time(long purchase_time) {
        this.purchase_time = purchase_time;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUpgrade_type(String upgrade_type) {
        this.upgrade_type = upgrade_type;
    }
}

/*
 * Holds one purchase record: its id, the owning user id, a purchase string, an upgrade type, an
 * enabled switch and a creation time. It has plain getters and setters and does no parsing or
 * checks.
 */
package com.alriza.api.models;

public class Purchase {
    /**
     * The creation time is kept as the raw string given, not parsed into a date.
     */
    private String created_at;
    private boolean enabled;
    private long id;
    private String purchase;
    private String upgrade_type;
    private long user_id;

    public String getCreated_at() {
        return created_at;
    }

    public long getId() {
        return id;
    }

    public String getPurchase() {
        return purchase;
    }

    public String getUpgrade_type() {
        return upgrade_type;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public void setUpgrade_type(String upgrade_type) {
        this.upgrade_type = upgrade_type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}

/*
 * Bundles a message, a numeric id and a type string, all set once in the constructor. The three
 * TYPE_ constants supply the type strings comment, environment and user.
 */
package com.alriza.api.models;

public class FlagContent {
    public static final String TYPE_COMMENT = "comment";
    public static final String TYPE_ENVIRONMENT = "environment";
    public static final String TYPE_USER = "user";

    private String message;
    private long flag_id;
    private String flag_type;

    public FlagContent(String message, long flag_id, String flag_type) {
        this.message = message;
        this.flag_id = flag_id;
        this.flag_type = flag_type;
    }
}

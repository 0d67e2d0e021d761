/*
 * Holds the two buyer-status strings as shared static fields.
 */
package measurement.service;

public abstract class ConditionalPropertyValues {
    public static String NEW_BUYER = "new_buyer";
    public static String RETURNING_BUYER = "returning_buyer";
}

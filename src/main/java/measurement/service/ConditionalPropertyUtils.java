/*
 * Typed reading and writing of conditional property fields held in a Bundle.
 */
package measurement.service;

import android.os.Bundle;

public abstract class ConditionalPropertyUtils {

    /**
     * A missing key or null value yields defValue. A value whose class is clazz or a subclass of
     * it is returned as is. Anything else throws; for example, a Long with clazz String gives "...
     * expected [java.lang.String] but was [java.lang.Long]".
     */
    public static Object getValue(Bundle params, String key, Class clazz, Object defValue) {
        Object obj = params.get(key);
        if (obj == null) {
            return defValue;
        }
        if (clazz.isAssignableFrom(obj.getClass())) {
            return obj;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", new Object[]{key, clazz.getCanonicalName(), obj.getClass().getCanonicalName()}));
    }

    /**
     * Always writes under the key "value". Only Double and Long keep their type, so Integer 5 is
     * stored as the string "5". value must be non-null.
     */
    public static void putValue(Bundle params, Object value) {
        if (value instanceof Double) {
            params.putDouble("value", ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            params.putLong("value", ((Long) value).longValue());
        } else {
            params.putString("value", value.toString());
        }
    }
}

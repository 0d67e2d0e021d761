/*
 * Reads a Boolean from a possibly null map, using the default for missing, null or non-Boolean
 * values.
 */
package maps;

import java.util.Map;

public abstract class MapUtils
{

    public static boolean getBooleanOrDefault(final Map $, final Object key, final boolean def)
    {
        Object value = $ == null ? null : $.get(key);
        return (value != null && Boolean.class.isInstance(value) ? ((Boolean)value).booleanValue()
                : def);
    }

}

/*
 * Provides Kotlin's platform hook for attaching suppressed exceptions. The nested SdkVersion
 * holder reads android.os.Build.VERSION.SDK_INT once by reflection when it is first used. If that
 * lookup fails, as off Android, or yields a non-positive value, sdkInt is null. addSuppressed then
 * calls Throwable.addSuppressed directly, falling back to the base implementation only on a known
 * API level below 19.
 */
package throwables;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Field;

/**
 *
 * Suppresses exceptions with {@code Throwable.addSuppressed(Throwable)}
 * where the platform supports it, and otherwise falls back to the
 * base implementation.
 *
 * @see PlatformImplementations
 *
 */
public abstract class ThrowableSuppressor
    extends PlatformImplementations
{

    private static final class SdkVersion
    {

        public static final SdkVersion instance;
        public static final Integer sdkInt;

        static
        {
            instance = new SdkVersion();
            Integer value = null;
            try
            {
                Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = buildVersionClass.getField("SDK_INT");
                Object sdkIntObj = sdkIntField.get(null);
                if (Integer.class.isInstance(sdkIntObj))
                    value = (Integer) sdkIntObj;

            } catch (final Throwable $) {
            }
            if (value == null || value.intValue() <= 0)
                value = null;
            sdkInt = value;
        }
    }

    private boolean isSdkAtLeast(final int version)
    {
        // A null level counts as new enough, so on a JVM without the Build class the platform
        // method is used.
        return (SdkVersion.sdkInt == null || SdkVersion.sdkInt.intValue() >= version);
    }

    @Override
    public void addSuppressed(final Throwable cause, final Throwable exception)
    {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // API level 19 is the first Android release with Throwable.addSuppressed.
        if (isSdkAtLeast(19))
            cause.addSuppressed(exception);
        else
            super.addSuppressed(cause, exception);
    }

}

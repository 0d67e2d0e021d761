/*
 * Two-argument callback type over Object, built on Kotlin's Function interface.
 */
package app.functions;

import kotlin.Function;

public interface Function2 extends Function {
    Object invoke(Object p1, Object p2);
}

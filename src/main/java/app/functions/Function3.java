/*
 * Three-argument callback type over Object, built on Kotlin's Function interface.
 */
package app.functions;

import kotlin.Function;

public interface Function3 extends Function {
    Object invoke(Object p1, Object p2, Object p3);
}

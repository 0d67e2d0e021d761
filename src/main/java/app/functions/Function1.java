/*
 * One-argument callback type over Object, built on Kotlin's Function interface.
 */
package app.functions;

import kotlin.Function;

public interface Function1 extends Function {
    Object invoke(Object p);
}

/*
 * Four-argument callback type over Object, built on Kotlin's Function interface.
 */
package app.functions;

import kotlin.Function;

public interface Function4 extends Function {
    Object invoke(Object t1, Object t2, Object t3, Object t4);
}

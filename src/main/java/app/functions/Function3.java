package app.functions;

import base.FunctionBase;

/**
 * Three untyped arguments and an untyped result; callers cast both sides.
 */
public interface Function3 extends FunctionBase {
    Object invoke(Object p1, Object p2, Object p3);
}

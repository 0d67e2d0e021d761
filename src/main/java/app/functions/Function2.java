package app.functions;

import base.FunctionBase;

/**
 * Two untyped arguments and an untyped result; callers cast both sides.
 */
public interface Function2 extends FunctionBase {
    Object invoke(Object p1, Object p2);
}

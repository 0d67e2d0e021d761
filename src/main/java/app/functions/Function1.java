package app.functions;

import base.FunctionBase;

/**
 * One untyped argument and an untyped result; callers cast both sides.
 */
public interface Function1 extends FunctionBase {
    Object invoke(Object p);
}

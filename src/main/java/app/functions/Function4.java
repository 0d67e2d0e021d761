package app.functions;

import base.FunctionBase;

/**
 * Four untyped arguments and an untyped result; callers cast both sides.
 */
public interface Function4 extends FunctionBase {
    Object invoke(Object t1, Object t2, Object t3, Object t4);
}

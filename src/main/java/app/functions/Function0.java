package app.functions;

import base.FunctionBase;

/**
 * Takes no arguments and returns an untyped result that callers must cast.
 */
public interface Function0 extends FunctionBase {
    Object invoke();
}

package app.functions;

import base.FunctionBase;

/**
 * Declares no method of its own; it only extends FunctionBase.
 */
public interface Function20 extends FunctionBase {
}

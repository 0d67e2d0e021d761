package app.functions;

import kotlin.Function;

/**
 * Declares no method of its own; it only extends Function.
 */
public interface Function5 extends Function {
}

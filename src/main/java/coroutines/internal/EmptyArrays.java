/*
 * One shared zero-length Continuation array, which can be reused because an empty array has no
 * elements to change.
 */
package coroutines.internal;

import kotlin.coroutines.Continuation;

public abstract class EmptyArrays {
	
	public static final Continuation[] EMPTY;
	
	static {
		EMPTY = new Continuation[0];
	}
}

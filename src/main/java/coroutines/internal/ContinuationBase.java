/*
 * Abstract contract: accepts tests an exception object, and getFrames returns Continuation frames
 * starting from a given frame.
 */
package coroutines.internal;

import kotlin.coroutines.Continuation;

public abstract class ContinuationBase {
	public abstract boolean accepts(Object exception);

	public abstract Continuation[] getFrames(Object fromFrame);

}

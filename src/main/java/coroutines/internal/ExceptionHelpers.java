package coroutines.internal;

import kotlinx.coroutines.flow.internal.AbortFlowException;

public abstract class ExceptionHelpers {
	
	/**
	 * Throws the receiver itself unless its owner is the same reference as value.
	 */
	public static final void rethrowIfMismatch( AbortFlowException $this$rethrowIfMismatch, Object value ){
		if ( $this$rethrowIfMismatch.owner != value )
			throw $this$rethrowIfMismatch;
	}
}

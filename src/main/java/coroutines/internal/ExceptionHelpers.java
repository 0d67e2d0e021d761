package coroutines.internal;

public abstract class ExceptionHelpers {
	
	/**
	 * Throws the receiver itself unless its value is the same reference as value.
	 */
	public static final void rethrowIfMismatch( PanoramaRenderer $this$rethrowIfMismatch, Object value ){
		if ( $this$rethrowIfMismatch.value != value )
			throw $this$rethrowIfMismatch;
	}
}

/*
 * A CoroutineContext that forwards every operation to the wrapped context while carrying an extra
 * Throwable in the public cause field. plus and minusKey return the delegate's own results, so a
 * context derived from a wrapper no longer holds the cause.
 */
package coroutines.internal;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;

public final class ContextWrapper implements CoroutineContext
{
	
	public final Throwable cause;
	private final CoroutineContext context;
	
	@Override
	public CoroutineContext plus( CoroutineContext rhs ){
		return this.context.plus( rhs );
	}
	
	@Override
	public CoroutineContext minusKey( CoroutineContext.Key key ){
		return this.context.minusKey( key );
	}
	
	@Override
	public Element get( CoroutineContext.Key key ){
		return this.context.get( key );
	}
	
	@Override
	public Object fold( Object initial, Function2 operation ){
		return this.context.fold( initial, operation );
	}
	
	public ContextWrapper( Throwable cause, CoroutineContext delegate ){
		this.cause = cause;
		this.context = delegate;
	}
}

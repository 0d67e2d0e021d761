/*
 * Concrete CatchingBase built from a caller context and a continuation; handleException hands each
 * throwable to the inherited processException and returns its result.
 */
package coroutines.internal;

import yf.CatchingBase;

import ze.Continuation;
import ze.CoroutineContext;

final class CatchingContinuation extends CatchingBase
{
	
	@Override
	public boolean handleException( Throwable exception ){
		return this.processException( exception );
	}
	
	public CatchingContinuation( CoroutineContext callerContext, Continuation continuation ){
		super( callerContext, continuation );
	}
}

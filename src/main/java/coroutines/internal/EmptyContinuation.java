/*
 * Singleton continuation that discards every result passed to resumeWith and reports the empty
 * coroutine context; the private constructor leaves INSTANCE as the only object.
 */
package coroutines.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {

    @Override
    public void resumeWith( Object result ) {
    }

    @Override
    public CoroutineContext getContext()
    {
        return EMPTY_CONTEXT ;
    }

	
	private EmptyContinuation(){
		
	}
	
	public static final EmptyContinuation INSTANCE;

	private static final CoroutineContext EMPTY_CONTEXT;

	static {
		INSTANCE = new EmptyContinuation();
		EMPTY_CONTEXT = EmptyCoroutineContext.INSTANCE;
	}
}

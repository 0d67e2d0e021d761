/*
 * Three distinct Symbol sentinels, each created once in the static initializer and published
 * through public static final fields, so every reader sees the same instance.
 */
package coroutines.internal;

import kotlinx.coroutines.internal.Symbol;

public abstract class CoroutineMarkers {
	
	public static final Symbol NULL_MARKER;
	public static final Symbol UNINITIALIZED_MARKER;
	public static final Symbol DONE_MARKER;
	
	static {
		NULL_MARKER = new Symbol( "NULL" );
		UNINITIALIZED_MARKER = new Symbol( "UNINITIALIZED" );
		DONE_MARKER = new Symbol( "DONE" );
	}
}

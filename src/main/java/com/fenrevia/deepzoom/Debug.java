/*
 * Compile-time switch for debug-only code paths; it is currently off.
 */
package com.fenrevia.deepzoom;

final class Debug 
{
	static final boolean ON = false;
}

/*
 * Declares an abstract holder whose only static method does nothing when called.
 */
package com.melrodor.android360.utils;

public abstract class PlaceholderUtils {

	public static void noOp() {
	}
	
}

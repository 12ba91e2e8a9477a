// Stand-in for the studio's utilities.
package com.soltator.util.exception;

public class ExceptionUtils {

	/** The exception itself when it is a RuntimeException, else it wrapped in one, for the caller to throw. */
	public static RuntimeException throwRuntime(Throwable t) {
		return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
	}
}

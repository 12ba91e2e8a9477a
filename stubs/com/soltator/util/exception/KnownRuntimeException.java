// Stand-in for the studio's utilities: an error whose message is shown to the user as it is.
package com.soltator.util.exception;

public class KnownRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public KnownRuntimeException(String message) {
		super(message);
	}
}

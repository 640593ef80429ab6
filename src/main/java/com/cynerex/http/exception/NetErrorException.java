/*
 * Unchecked exception type holding only a message and/or cause; each constructor passes its
 * arguments to RuntimeException unchanged.
 */
package com.cynerex.http.exception;

public class NetErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public NetErrorException() {
		super();
	}

	public NetErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NetErrorException(String detailMessage) {
		super(detailMessage);
	}

	public NetErrorException(Throwable throwable) {
		super(throwable);
	}

}

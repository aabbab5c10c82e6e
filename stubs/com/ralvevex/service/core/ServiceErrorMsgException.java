package com.ralvevex.service.core;

/**
 * Stand-in of the service framework's business exception, not the framework
 * itself: a checked exception with a message and its cause.
 */
public class ServiceErrorMsgException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the error message
	 * @param cause
	 *            the exception behind it
	 */
	public ServiceErrorMsgException(String message, Throwable cause) {
		super(message, cause);
	}

}

// Stand-in for xUtils 2's HttpException, for running this app here.
package com.lidroid.xutils.exception;

/**
 * Only the three-argument constructor exists; xUtils has shorter ones.
 */
public class HttpException extends Exception {
	private final int exceptionCode;

	/** exceptionCode: the HTTP status, or 0 when no reply came. */
	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}

package com.dalbelio.request;

/**
 * A request failure identified by a code rather than by a cause.
 */
public class TLCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum Code {
		/**
		 * The request gave no result (no response, or a body that parsed to null).
		 */
		REQUEST_NULL
	}

	private Code code;

	public TLCodeException(Code code) {
		// The message names the code, e.g. "request failed: REQUEST_NULL".
		super("request failed: " + code);
		this.code = code;
	}

	/**
	 * Set only by the constructor.
	 */
	public Code getCode() {
		return code;
	}
}

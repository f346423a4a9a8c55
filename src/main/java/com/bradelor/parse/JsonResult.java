package com.bradelor.parse;

/**
 * The envelope of every reply of the app's backend: status, message and, in the subclasses, data.
 */
public class JsonResult {
	/** The status of a successful reply; the backend answers every other case with another status. */
	public static final int SUCCESS = 1;

	protected Integer status;
	protected String message;

	public boolean isSuccess() {
		return status != null && status == SUCCESS;
	}

	public Integer getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}

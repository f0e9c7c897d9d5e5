package com.dralatix.quickstart.activerecord;

/**
 * A record could not be written to its database.
 */
public class ActiveRecordException extends Exception {
	private static final long serialVersionUID = 1L;

	public ActiveRecordException(Throwable cause) {
		// The SQLException from save() is kept as the cause.
		super(cause);
	}
}

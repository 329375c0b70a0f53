/*
 * Wraps a failed statement's exception together with an error kind, and builds the exception
 * message by joining the kind's text and the cause's message.
 */
package com.cg.cgsw.addon.dao;

/**
 * A failed database statement; keeps the SQLException.
 */
public class DaoException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum EDaoError {
		SQL_ERROR("Fehler beim Ausführen der SQL-Anweisung");

		private final String message;

		EDaoError(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}

	private final EDaoError daoError;
	private final Exception exception;

	public DaoException(EDaoError daoError, Exception exception) {
		// With SQL_ERROR and a cause whose message is "x", getMessage gives "Fehler beim Ausführen
		// der SQL-Anweisung: x"; a null exception fails here with a NullPointerException.
		super(daoError.getMessage() + ": " + exception.getMessage(), exception);
		this.daoError = daoError;
		// This is the same object that getCause returns.
		this.exception = exception;
	}

	public EDaoError getDaoError() {
		return daoError;
	}

	public Exception getException() {
		return exception;
	}
}

package com.cg.cgsw.addon.dal;

/**
 * An error of the data access layer that ends the current action.
 */
public class DalExceptionRuntime extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final DalException.EDalError dalError;

	public DalExceptionRuntime(Object source, DalException.EDalError dalError, Throwable cause) {
		super(dalError.name(), cause);
		this.dalError = dalError;
	}

	public DalException.EDalError getDalError() {
		return dalError;
	}
}

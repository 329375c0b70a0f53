/*
 * Declares a checked exception type for the data layer. It carries no state of its own beyond
 * Exception. Nested in it is the list of error kinds, each bound to a fixed German message text.
 */
package com.cg.cgsw.addon.dal;

/**
 * An error of the data access layer.
 */
public class DalException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant keeps the text given here and getMessage returns it unchanged;
	 * DalExceptionRuntime uses the constant's name(), not this text, as its own exception message.
	 */
	public enum EDalError {
		DATABASE_ERROR("Die Datenbank konnte nicht geöffnet werden."),
		PROPERTY_FILE_NOT_EXIST("Die Datei property.xml wurde nicht gefunden."),
		FIRST_RUN("Die Datenbank ist komplett leer."),
		DATABASE_VERSION_TOO_OLD("Die Datenbank ist zu alt."),
		DATABASE_VERSION_TOO_NEW("Die Datenbank ist zu neu."),
		DATABASE_VERSION_NOT_FOUND("Die Version der Datenbank wurde nicht gefunden."),
		DATABASE_NEEDS_UPDATE("Die Datenbank muss geupdated werden."),
		QUARTER_CHANGED("Das Quartal hat sich geändert.");

		private final String message;

		EDalError(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}
}

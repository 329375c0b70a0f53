/*
 * Lazily creates one shared DalHandler, loaded from property.xml one directory above the working
 * directory and built with MainView's debug flag, and hands it out through getInstance and
 * getDalHandler. If the handler constructor throws a DalExceptionRuntime, the error code decides
 * what happens: the exception is rethrown, wrapped in a RuntimeException whose message is the
 * error name, answered by a process exit, or shown in a dialog. MainController matches those
 * message strings to choose what to tell the user.
 */
package com.cg.cgsw.administration.common;

import com.cg.cgsw.addon.dal.DalException;
import com.cg.cgsw.addon.dal.DalExceptionRuntime;
import com.cg.cgsw.addon.dal.DalHandler;
import com.cg.cgsw.administration.launch.MainView;
import com.cg.cgsw.domain.gui.OptionPane;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.system.SystemExitHandler;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Provides the database connection.
 *
 */
public class DatabaseConnection {
	/**
	 * Not synchronized. It is assigned only after the constructor returns, so a failed
	 * construction leaves it null and the next getInstance call tries again.
	 */
	private static DatabaseConnection INSTANCE = null;
	private DalHandler dalHandler;

	/**
	 * Relative path resolved against the working directory, for example "../property.xml" where
	 * the separator is "/".
	 */
	public static final String PROPERTY_XML = ".." + File.separator + "property.xml";

	/**
	 * Creates the database connection.
	 */
	private DatabaseConnection() {
		try {
			dalHandler = new DalHandler(true, PROPERTY_XML, MainView.isDebug);
		}
		catch (DalExceptionRuntime e) {
			switch (e.getDalError()) {

				case DATABASE_ERROR:
					throw e;
				case PROPERTY_FILE_NOT_EXIST:
					Logger.getInstance().debug(this, "No Property file found");
					throw e;
				case FIRST_RUN:
					// The wrapping RuntimeException carries the error's toString text as its
					// message, which MainController compares against "FIRST_RUN".
					throw new RuntimeException(e.getDalError().toString(), e);
				case DATABASE_VERSION_TOO_OLD:
					Logger.getInstance().error(this, "DATABASE_TOO_OLD");
					throw e;
				case DATABASE_VERSION_TOO_NEW:
					Logger.getInstance().error(this, "DATABASE_TOO_NEW");
					// No exception is thrown in this case; the break only leaves the switch.
					SystemExitHandler.exit(-1);
					break;
				case DATABASE_VERSION_NOT_FOUND:
					Logger.getInstance().debug(this, "DATABASE_VERSION_NOT_FOUND");
					throw e;
				case DATABASE_NEEDS_UPDATE:
					Logger.getInstance().debug(this, "DATABASE_NEEDS_UPDATE - use an updated database.zip");
					// The fixed message "DATABASE_NEEDS_UPDATE" is what MainController checks
					// outside debug mode.
					throw new RuntimeException("DATABASE_NEEDS_UPDATE", e);
				case QUARTER_CHANGED:
					Logger.getInstance().debug(this, "QUARTER_CHANGED");
					throw new RuntimeException("QUARTER_CHANGED", e);
				default:
					Logger.getInstance().debug(this, "Could not find the database / or the property.xml");
					OptionPane optErrorDialog = new OptionPane("Could not find the database / or the property.xml", "Error", JOptionPane.ERROR_MESSAGE);
					optErrorDialog.setVisible(true);
					// Any other code first shows a modal error dialog, then is rethrown as
					// DATABASE_ERROR with the original exception kept as its cause.
					throw new DalExceptionRuntime(this, DalException.EDalError.DATABASE_ERROR, e);
			}
		}
	}

	/**
	 * Returns the instance of the {@link DatabaseConnection} class.
	 *
	 * @return A {@link DatabaseConnection} instance.
	 */
	public static DatabaseConnection getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new DatabaseConnection();
		}
		return INSTANCE;
	}
	/**
	 * Returns the database handler.
	 *
	 * @return An instance of the database handler.
	 */
	public DalHandler getDalHandler() {
		return dalHandler;
	}
}

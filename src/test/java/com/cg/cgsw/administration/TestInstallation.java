package com.cg.cgsw.administration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.utilities.system.SystemExitHandler;

import org.apache.derby.tools.ij;

/**
 * Test helper: the tests run in target/test-bin, the bin folder of an installation in target/ (as the stand-in in stubs/dmp):
 * property.xml, trace/, the master files, and a database built in a temp folder from the stand-in's SQL script.
 * It also answers the modal message dialogs of the tool and keeps their texts.
 */
public final class TestInstallation {

	/**
	 * This is "basedir" when it is set, else two levels above the working directory.
	 */
	public static final Path STUBS = Paths.get(System.getProperty("basedir", "../.."), "stubs", "dmp");
	/**
	 * The tests run in target/test-bin, so ROOT is target/, where the bin folder of an
	 * installation holds property.xml.
	 */
	public static final Path ROOT = Paths.get("").toAbsolutePath().getParent();
	/**
	 * The watcher thread writes this list and the tests read it. Every access locks on the list.
	 */
	public static final List<String> MESSAGES = new ArrayList<String>();
	private static Function<JOptionPane, Object> answer = pane -> JOptionPane.YES_OPTION;
	private static Thread watcher;

	private TestInstallation() {
	}

	/**
	 * Builds a new database from the stand-in's SQL script and points ../property.xml at it.
	 *
	 * @return the database URL
	 */
	public static String create() throws Exception {
		// Each call gets a fresh temp folder, so tests never share a database.
		Path database = Files.createTempDirectory("dmp-test").resolve("addon");
		return createDatabase(database, Files.readString(STUBS.resolve("addon.sql")));
	}

	/**
	 * Builds a database from the given SQL and points ../property.xml at it.
	 */
	public static String createDatabase(Path database, String sql) throws Exception {
		String url = "jdbc:derby:" + database.toAbsolutePath();
		Path script = Files.createTempFile("dmp-test", ".sql");
		Files.writeString(script, sql);
		try (Connection connection = DriverManager.getConnection(url + ";create=true");
				OutputStream log = Files.newOutputStream(Files.createTempFile("dmp-test", ".log"))) {
			// A non-zero result from runScript means statements of the script failed. The log file
			// holds the details.
			if (ij.runScript(connection, Files.newInputStream(script), "UTF-8", log, "UTF-8") != 0) {
				throw new IllegalStateException("SQL script failed: " + script);
			}
		}
		// Trace and master files are overwritten on every call, so earlier tests leave nothing
		// behind.
		Files.createDirectories(ROOT.resolve("trace"));
		Files.copy(STUBS.resolve("trace/DMP.trace"), ROOT.resolve("trace/DMP.trace"), StandardCopyOption.REPLACE_EXISTING);
		for (String file : new String[] { "kts_1.05_kbv_tf+2026q3_1.xml", "sdda.xml" }) {
			Files.copy(STUBS.resolve(file), ROOT.resolve(file), StandardCopyOption.REPLACE_EXISTING);
		}
		setProperty("database.url", url);
		return url;
	}

	/**
	 * Sets a value of ../property.xml.
	 */
	public static void setProperty(String key, String value) throws IOException {
		Path propertyXml = ROOT.resolve("property.xml");
		Properties properties = new Properties();
		if (Files.exists(propertyXml)) {
			// Existing keys are kept. Only the given key is replaced or added.
			properties.loadFromXML(Files.newInputStream(propertyXml));
		}
		properties.setProperty(key, value);
		try (OutputStream out = Files.newOutputStream(propertyXml)) {
			properties.storeToXML(out, null);
		}
	}

	/**
	 * @return the first value of the query's first row, null if it has no row
	 */
	public static String value(String sql) throws Exception {
		DaoHandler dao = new DaoHandler("ADDON_CORE");
		ResultSet resultSet = dao.getQuery(sql);
		String value = resultSet.next() ? resultSet.getString(1) : null;
		dao.closeDaoSession(resultSet);
		return value;
	}

	public static File file(String name) {
		return ROOT.resolve(name).toFile();
	}

	/**
	 * Answers every message dialog from now on with the given function (default: OK / Yes) and keeps its text in MESSAGES.
	 */
	public static synchronized void answerDialogs(Function<JOptionPane, Object> answerFunction) {
		answer = answerFunction;
		// Only one watcher thread ever runs. Later calls only swap the answer function.
		if (watcher != null) {
			return;
		}
		watcher = new Thread(() -> {
			while (true) {
				try {
					// Dialogs are read and answered on the event thread, polled every 100 ms. Any
					// exception, such as an interrupt, ends the thread.
					SwingUtilities.invokeAndWait(TestInstallation::answerOpenDialogs);
					Thread.sleep(100);
				} catch (Exception e) {
					return;
				}
			}
		});
		// As a daemon thread, it never keeps the JVM alive after the tests end.
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void answerOpenDialogs() {
		for (Window window : Window.getWindows()) {
			// A dialog counts as a message dialog only if its first content component is a
			// JOptionPane.
			if (window instanceof JDialog && window.isShowing()
					&& ((JDialog) window).getContentPane().getComponentCount() > 0
					&& ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
				JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				synchronized (MESSAGES) {
					MESSAGES.add(String.valueOf(pane.getMessage()));
				}
				// The value is set before dispose, so the code that showed the dialog gets this
				// answer back.
				pane.setValue(answer.apply(pane));
				window.dispose();
			}
		}
	}

	/**
	 * Keeps the JVM alive when the tool ends: its System.exit throws a SecurityException and its status is kept.
	 *
	 * @return the statuses the tool ended with
	 */
	@SuppressWarnings("removal")
	public static List<Integer> trapExit() {
		List<Integer> statuses = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
		// checkPermission allows everything. Only checkExit is restricted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Only exits that pass through SystemExitHandler are trapped. Any other
				// System.exit still ends the JVM.
				for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
					if (element.getClassName().equals(SystemExitHandler.class.getName())) {
						statuses.add(status);
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
		return statuses;
	}

	/**
	 * @return the components of the type inside the container, at any depth
	 */
	public static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			// A matching container is still searched, so nested matches are found too, parents
			// before children.
			if (component instanceof Container) {
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	/**
	 * Waits up to 20 seconds until the condition holds.
	 */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// 200 tries of 100 ms each give 20 seconds.
		for (int i = 0; i < 200; i++) {
			if (condition.call()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/**
	 * @return true once a dialog with a message containing the text was answered
	 */
	public static boolean messageShown(String text) throws Exception {
		return waitFor(() -> {
			synchronized (MESSAGES) {
				return MESSAGES.stream().anyMatch(message -> message.contains(text));
			}
		});
	}
}

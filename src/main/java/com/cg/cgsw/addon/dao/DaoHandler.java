/*
 * Runs SQL through one static JDBC connection that all instances share. The connection is opened
 * lazily from the URL stored under database.url in an XML properties file. Before each statement,
 * the handler sets its own schema on that shared connection. getQuery hands back an open result
 * set that the caller must pass to closeDaoSession, while the update methods close their
 * statements themselves. IOException and SQLException both leave as DaoException with SQL_ERROR.
 */
package com.cg.cgsw.addon.dao;

import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Runs SQL statements on the Derby database named in the property.xml of the DMP-ASSIST installation.
 */
public class DaoHandler implements IDaoHandler {

	/** the property.xml of the installation, seen from its bin folder */
	public static final String PROPERTY_XML = ".." + File.separator + "property.xml";
	/** key of the database URL in the property.xml */
	public static final String PROPERTY_DATABASE_URL = "database.url";

	/**
	 * Static, so every handler uses this one connection, whatever its schema; it is opened on
	 * first use and opened again once it has been closed.
	 */
	private static Connection connection;

	private final String schema;

	public DaoHandler(String schema) {
		this.schema = schema;
	}

	/**
	 * Reads the property.xml.
	 *
	 * @throws IOException if it is missing or unreadable
	 */
	public static Properties readProperties(String propertyXml) throws IOException {
		Properties properties = new Properties();
		// Reads the XML properties format; try-with-resources closes the stream even when loading
		// fails, and a missing file surfaces as an IOException.
		try (InputStream in = new FileInputStream(propertyXml)) {
			properties.loadFromXML(in);
		}
		return properties;
	}

	/**
	 * Opens (once) the database that the property.xml names; the connection is shared.
	 */
	public static synchronized Connection connect(String propertyXml) throws IOException, SQLException {
		// A connection that is still open is reused, so the property file is read only when a new
		// connection is needed.
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(readProperties(propertyXml).getProperty(PROPERTY_DATABASE_URL));
		}
		return connection;
	}

	private Connection getConnection() throws DaoException {
		try {
			// Holds the same lock as the static synchronized connect, so opening the connection
			// and setting the schema are not interleaved with another thread's connect.
			synchronized (DaoHandler.class) {
				connect(PROPERTY_XML);
				// The connection is shared, so the schema is set again on each call; with a null
				// schema, whichever schema a handler set last stays in effect.
				if (schema != null) {
					connection.setSchema(schema);
				}
				return connection;
			}
		} catch (IOException | SQLException e) {
			throw new DaoException(DaoException.EDaoError.SQL_ERROR, e);
		}
	}

	@Override
	public ResultSet getQuery(String sqlQuery) throws DaoException {
		try {
			// The statement stays open with its result set; closeDaoSession later closes both,
			// reaching the statement through the result set.
			return getConnection().createStatement().executeQuery(sqlQuery);
		} catch (SQLException e) {
			throw new DaoException(DaoException.EDaoError.SQL_ERROR, e);
		}
	}

	@Override
	public int updateQuery(String sqlQuery) throws DaoException {
		try (Statement statement = getConnection().createStatement()) {
			return statement.executeUpdate(sqlQuery);
		} catch (SQLException e) {
			throw new DaoException(DaoException.EDaoError.SQL_ERROR, e);
		}
	}

	@Override
	public int updateQuery(String sqlQuery, ArrayList<DaoSqlField> sqlFields) throws DaoException {
		try (PreparedStatement statement = getConnection().prepareStatement(sqlQuery)) {
			// Parameters are bound by position, and JDBC counts from 1. Fields [daoInteger 5,
			// daoString "a"] set ?1 to 5 and ?2 to "a", so the list order must match the
			// placeholders.
			for (int i = 0; i < sqlFields.size(); i++) {
				DaoSqlField field = sqlFields.get(i);
				Object value = field.getValue();
				switch (field.getType()) {
					case daoInteger:
						// The value must be a non-null Integer; a null fails when it is unboxed.
						statement.setInt(i + 1, (Integer) value);
						break;
					case daoDate:
						// A null date is written as SQL NULL of type DATE; a non-null value must
						// be a java.sql.Date.
						if (value == null) {
							statement.setNull(i + 1, Types.DATE);
						} else {
							statement.setDate(i + 1, (java.sql.Date) value);
						}
						break;
					default:
						// daoString and any other type are sent as toString text, and null stays
						// NULL.
						statement.setString(i + 1, value == null ? null : value.toString());
				}
			}
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new DaoException(DaoException.EDaoError.SQL_ERROR, e);
		}
	}

	@Override
	public void closeDaoSession(ResultSet resultSet) {
		try {
			// The statement is taken before the close, because a closed result set no longer
			// answers getStatement.
			Statement statement = resultSet.getStatement();
			resultSet.close();
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
			// Failures are only logged, so the caller carries on either way.
			Logger.getInstance().error(this, e.getMessage(), e);
		}
	}
}

package com.cg.cgsw.utilities.resource;

import com.cg.cgsw.utilities.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads SQL statements from a class path resource.
 */
public class SQLReader {

	/**
	 * Reads a SQL resource and splits it into its statements (';'-terminated, "--" comments left out).
	 *
	 * @param resource class path of the resource
	 * @return the statements, empty if the resource is missing
	 */
	public ArrayList<String> createQueriesFromRessources(String resource) {
		ArrayList<String> queries = new ArrayList<String>();
		try (InputStream in = SQLReader.class.getResourceAsStream(resource)) {
			if (in == null) {
				Logger.getInstance().error(this, "SQL resource not found: " + resource);
				return queries;
			}
			StringBuilder statement = new StringBuilder();
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				statement.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String query = statement.toString().trim();
					queries.add(query.substring(0, query.length() - 1));
					statement.setLength(0);
				}
			}
			if (!statement.toString().trim().isEmpty()) {
				queries.add(statement.toString().trim());
			}
		} catch (IOException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return queries;
	}
}

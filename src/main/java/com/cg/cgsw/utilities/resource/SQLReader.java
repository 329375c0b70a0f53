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
	 * Reads a SQL resource and splits it into its ';'-separated statements.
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
			for (String query : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
				if (!query.isBlank()) {
					queries.add(query.trim());
				}
			}
		} catch (IOException e) {
			Logger.getInstance().error(this, e.getMessage(), e);
		}
		return queries;
	}
}

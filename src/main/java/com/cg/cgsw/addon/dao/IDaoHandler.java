package com.cg.cgsw.addon.dao;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Runs SQL statements on the database of the DMP-ASSIST.
 */
public interface IDaoHandler {

	ResultSet getQuery(String sqlQuery) throws DaoException;

	int updateQuery(String sqlQuery) throws DaoException;

	int updateQuery(String sqlQuery, ArrayList<DaoSqlField> sqlFields) throws DaoException;

	void closeDaoSession(ResultSet resultSet);
}

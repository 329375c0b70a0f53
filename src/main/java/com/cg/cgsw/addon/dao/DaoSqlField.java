package com.cg.cgsw.addon.dao;

/**
 * A value of a prepared statement with its SQL type.
 */
public class DaoSqlField {

	public enum ESqlType {
		daoInteger, daoString, daoDate
	}

	private final ESqlType type;
	private final Object value;

	public DaoSqlField(ESqlType type, Object value) {
		this.type = type;
		this.value = value;
	}

	public ESqlType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}

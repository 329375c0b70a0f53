package com.cg.cgsw.addon.dal;

/**
 * The version of the database.
 */
public class DalDatabaseVersion {
}

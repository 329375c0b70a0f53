package com.cg.cgsw.addon.dal;

/**
 * The version of the database; the administration tool only creates it.
 */
public class DalDatabaseVersion {
}

package com.cg.cgsw.utilities.api;

/**
 * Reads the label texts of the views.
 */
public interface IResourceReader {
}

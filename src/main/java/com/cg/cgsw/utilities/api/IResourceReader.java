package com.cg.cgsw.utilities.api;

/**
 * Reads the label texts of the views; the administration tool only hands it on.
 */
public interface IResourceReader {
}

package com.cg.cgsw.utilities.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtilities {

	/**
	 * Copies the files of a directory into another one, which is created if needed.
	 *
	 * @param from source directory
	 * @param to target directory
	 * @param recursive true to copy the sub directories too
	 * @throws IOException if the source is no directory or a file cannot be copied
	 */
	public void copyAllFilesInDirectory(String from, String to, boolean recursive) throws IOException {
		File source = new File(from);
		File[] files = source.listFiles();
		if (files == null) {
			throw new IOException("Directory not found: " + from);
		}
		File target = new File(to);
		Files.createDirectories(target.toPath());
		for (File file : files) {
			File copy = new File(target, file.getName());
			if (file.isDirectory()) {
				if (recursive) {
					copyAllFilesInDirectory(file.getPath(), copy.getPath(), true);
				}
			} else {
				Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}

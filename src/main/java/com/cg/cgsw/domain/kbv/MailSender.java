package com.cg.cgsw.domain.kbv;

import com.cg.cgsw.communication.mail.MailAttachment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files for a mail.
 */
public class MailSender {

	/**
	 * Packs the files of a folder into one zip attachment.
	 *
	 * @param directory the folder
	 * @param zip true to send one zip file of the folder
	 * @param zipName name of the zip file
	 * @return the attachment
	 * @throws IllegalArgumentException if the folder does not exist
	 * @throws IOException if a file cannot be read
	 */
	public Collection<MailAttachment> getMailAttachment(String directory, boolean zip, String zipName) throws IOException {
		File[] files = new File(directory).listFiles(File::isFile);
		if (files == null) {
			throw new IllegalArgumentException("Directory not found: " + directory);
		}
		Collection<MailAttachment> attachments = new ArrayList<MailAttachment>();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zipStream = new ZipOutputStream(bytes)) {
			for (File file : files) {
				zipStream.putNextEntry(new ZipEntry(file.getName()));
				zipStream.write(Files.readAllBytes(file.toPath()));
				zipStream.closeEntry();
			}
		}
		attachments.add(new MailAttachment(zipName, bytes.toByteArray()));
		return attachments;
	}
}

package com.cg.cgsw.communication.mail;

/**
 * A file that is sent with a mail.
 */
public class MailAttachment {
	private final String fileName;
	private final byte[] content;

	public MailAttachment(String fileName, byte[] content) {
		this.fileName = fileName;
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getContent() {
		return content;
	}
}

package com.cg.cgsw.domain.service;

import com.cg.cgsw.addon.dao.DaoHandler;
import com.cg.cgsw.communication.mail.MailAttachment;
import com.cg.cgsw.utilities.logger.Logger;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.IOException;
import java.util.Collection;

/**
 * Sends mails over the SMTP server that the property.xml names (mail.smtp.host, mail.smtp.port).
 */
public class CustomMail {

	/**
	 * Sends one mail to every receiver.
	 *
	 * @param sender the sender
	 * @param receivers the receivers, separated by ';'
	 * @param message the text
	 * @param subject the subject
	 * @param attachments the attachments, may be null
	 * @return true if the mail was sent
	 */
	public boolean sendMail(String sender, String receivers, String message, String subject, Collection<MailAttachment> attachments) {
		try {
			MimeMessage mail = new MimeMessage(Session.getInstance(DaoHandler.readProperties(DaoHandler.PROPERTY_XML)));
			mail.setFrom(new InternetAddress(sender));
			for (String receiver : receivers.split(";")) {
				mail.addRecipient(Message.RecipientType.TO, new InternetAddress(receiver));
			}
			mail.setSubject(subject, "UTF-8");
			Multipart content = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(message, "UTF-8");
			content.addBodyPart(text);
			if (attachments != null) {
				for (MailAttachment attachment : attachments) {
					MimeBodyPart part = new MimeBodyPart();
					part.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment.getContent(), "application/octet-stream")));
					part.setFileName(attachment.getFileName());
					content.addBodyPart(part);
				}
			}
			mail.setContent(content);
			Transport.send(mail);
			return true;
		} catch (MessagingException | IOException e) {
			Logger.getInstance().error(this, "Mail not sent: " + e.getMessage(), e);
			return false;
		}
	}
}

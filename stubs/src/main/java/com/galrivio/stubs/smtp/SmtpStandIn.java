package com.galrivio.stubs.smtp;

import com.icegreen.greenmail.store.FolderException;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the SMTP server that lda-properties/email-config.properties names, to which the
 * program sends mail (through its mail API and for rule notifications) and connects to verify its
 * SMTP settings. It is GreenMail's SMTP service on 127.0.0.1, without authentication or STARTTLS; it
 * keeps the mail it receives and logs each one (sender, recipients, subject, attachment names).
 */
public final class SmtpStandIn implements AutoCloseable {

	/** The port email-config.properties names. */
	public static final int DEFAULT_PORT = 2525;

	private static final Logger LOG = LoggerFactory.getLogger(SmtpStandIn.class);

	private final GreenMail greenMail;

	private final Thread mailLogger = new Thread(this::logMails, "smtp-stand-in-log");

	private SmtpStandIn(int port) {
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		mailLogger.setDaemon(true);
		mailLogger.start();
	}

	/**
	 * Starts the stand-in on its default port.
	 * @return the running stand-in
	 */
	public static AutoCloseable startDefault() {
		SmtpStandIn smtp = start(DEFAULT_PORT);
		LOG.info("SMTP stand-in (GreenMail, no authentication) listens on 127.0.0.1:{}", smtp.port());
		return smtp;
	}

	/**
	 * @param port the port to listen on, 0 for any free one
	 * @return the running stand-in
	 */
	public static SmtpStandIn start(int port) {
		return new SmtpStandIn(port);
	}

	public int port() {
		return greenMail.getSmtp().getPort();
	}

	/**
	 * @return the mail received so far, one copy for each recipient
	 */
	public MimeMessage[] received() {
		return greenMail.getReceivedMessages();
	}

	@Override
	public void close() {
		mailLogger.interrupt();
		greenMail.stop();
	}

	/**
	 * Logs each mail once, with the recipients whose mailboxes it reached (Bcc ones too).
	 */
	private void logMails() {
		Set<String> logged = new HashSet<>();
		int stored = 0;
		while (!Thread.currentThread().isInterrupted()) {
			if (!greenMail.waitForIncomingEmail(1000, stored + 1)) {
				continue;
			}
			Map<String, MimeMessage> mails = new LinkedHashMap<>();
			Map<String, List<String>> recipients = new HashMap<>();
			stored = 0;
			try {
				for (GreenMailUser user : greenMail.getUserManager().listUser()) {
					for (StoredMessage copy : greenMail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
						String id = copy.getMimeMessage().getMessageID();
						stored++;
						if (!logged.contains(id)) {
							mails.putIfAbsent(id, copy.getMimeMessage());
							recipients.computeIfAbsent(id, key -> new ArrayList<>()).add(user.getEmail());
						}
					}
				}
				for (Map.Entry<String, MimeMessage> mail : mails.entrySet()) {
					logged.add(mail.getKey());
					LOG.info("SMTP stand-in received mail from {} to {}, subject \"{}\", attachments {}",
							Arrays.toString(mail.getValue().getFrom()), recipients.get(mail.getKey()),
							mail.getValue().getSubject(), attachmentNames(mail.getValue()));
				}
			} catch (FolderException | MessagingException | IOException e) {
				LOG.warn("SMTP stand-in could not read a received mail", e);
			}
		}
	}

	private static List<String> attachmentNames(Part part) throws MessagingException, IOException {
		List<String> names = new ArrayList<>();
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				names.addAll(attachmentNames(multipart.getBodyPart(i)));
			}
		} else if (part.getFileName() != null) {
			names.add(part.getFileName());
		}
		return names;
	}
}

/*
 * Sends one HTML mail per call through a Spring JavaMailSenderImpl that is reconfigured from the
 * caller's Properties each time. The send method first copies host, port, credentials and JavaMail
 * flags into the shared sender. It then checks that mail is enabled and validates recipients,
 * subject and attachment extensions through BipSMTPValidation. Last it builds a "related"
 * multipart of HTML body, inline parts and attachments, enforcing the size limit, and sends it.
 * Because that one sender field is rewritten on every call, the method is synchronized, so
 * concurrent calls on the same instance run one at a time.
 */
package com.galrivio.bip.components.smtp.service;

import static com.galrivio.bip.components.smtp.constants.MailClientConstants.ATTACHMENT_EXCEED_LIMIT;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.CONTENT_TYPE;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.DEFAULT_FROM_ADDRESS;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.MAIL_CONFIG_MISSING;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.MAIL_FEATURE_NOT_ENABLE;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.MAIL_SENT_ERROR;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.MESSAGE_FOOTER_SEPARATOR;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.SMTP_550_UNAUTHENTICATED_SENDERS;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.SMTP_UNAUTHENTICATED_SENDER_FAILED;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_ATTACHMENT_FILE_SIZE;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_AUTH;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_ENABLED;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_FOOTER_TEXT;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_HOST;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_PASSWORD;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_PORT;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_SENDER;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_SMTP_TLS;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_TLS;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_USERNAME;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.MAIL_VALID_ATTACHMENT_EXTENSION;
import static com.galrivio.bip.components.smtp.util.BipSMTPValidation.validateAttachment;
import static com.galrivio.bip.components.smtp.util.BipSMTPValidation.validateEmailId;
import static com.galrivio.bip.components.smtp.util.BipSMTPValidation.validateEmailRecipientsAndEmailSubject;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.management.InvalidAttributeValueException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Lazy;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * Service class for sending emails.
 * 
 */
@Service
public class EmailService implements IEmailService {

	private static final Logger log = LoggerFactory.getLogger(EmailService.class);

	@Autowired
	@Lazy
	private JavaMailSenderImpl mailSenderImpl;

	/**
	 * Supplies a sender with no host or credentials; every setting it uses is written later by
	 * loadMailSender.
	 */
	@Bean
	private JavaMailSenderImpl getMailSender() {
		return new JavaMailSenderImpl();

	}

	/**
	 * Default Constructor
	 */
	public EmailService() {
	}

	/**
	 * @param mailSenderImpl
	 *            the mail sender to use.
	 */
	public EmailService(JavaMailSenderImpl mailSenderImpl) {
		// Lets the sender be supplied directly, without Spring injection.
		this.mailSenderImpl = mailSenderImpl;
	}

	@Override
	public synchronized boolean sendEmailWithOrWithoutAttachmentOrInlineAttachment(String to, String cc, String bcc, String subject,
			String message, final File[] inlineAttachment, final File[] attachments, Properties mailProperties)
			throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException, AccessDeniedException,
			MessagingException, SMTPUnsupportedMediaTypeException {

		// Loading must come before validateMailProperties: that check reads mail.enabled from the
		// sender, which would otherwise still hold the previous call's value.
		loadMailSender(mailProperties);
		validateMailProperties();
		validateEmailRecipientsAndEmailSubject(to, cc, bcc, subject);

		MimeMessage mimeMessage = mailSenderImpl.createMimeMessage();
		MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);
		// The caller's properties must contain a number here; if it is absent or not numeric,
		// Float.parseFloat throws before anything is sent.
		float attachmentSize = Float.parseFloat(mailProperties.getProperty(MAIL_ATTACHMENT_FILE_SIZE));

		String fromAddress = mailProperties.getProperty(MAIL_SENDER);
		if (StringUtils.isEmpty(fromAddress))
			helper.setFrom(DEFAULT_FROM_ADDRESS);
		else
			helper.setFrom(fromAddress);

		if (!StringUtils.isEmpty(to)) {
			String[] toAddresses = to.split(",");
			validateEmailId(toAddresses, "to");
			helper.setTo(toAddresses);
		}

		if (!StringUtils.isEmpty(cc)) {
			String[] ccAddresses = cc.split(",");
			validateEmailId(ccAddresses, "cc");
			helper.setCc(ccAddresses);
		}

		if (!StringUtils.isEmpty(bcc)) {
			String[] bccAddresses = bcc.split(",");
			validateEmailId(bccAddresses, "bcc");
			helper.setBcc(bccAddresses);
		}

		if (!StringUtils.isEmpty(subject))
			helper.setSubject(subject);

		// Only regular attachments are checked against the allowed extensions; inline attachments
		// skip this check.
		if (attachments != null && attachments.length != 0)
			validateAttachment(attachments, mailProperties.getProperty(MAIL_VALID_ATTACHMENT_EXTENSION));

		String mailFooterText = mailProperties.getProperty(MAIL_FOOTER_TEXT);

		// The footer is unescaped so stored entities such as &lt; become markup in the HTML body.
		// An empty message gets no footer.
		if (!StringUtils.isEmpty(message) && mailFooterText != null)
			message = (message + MESSAGE_FOOTER_SEPARATOR + HtmlUtils.htmlUnescape(mailFooterText));

		// The attachment size limit is checked while the multipart is built, so an oversized set
		// throws here, before sending.
		MimeMultipart multipart = getEmailContentWithAttachment(message, inlineAttachment, attachments,
				attachmentSize);
		mimeMessage.setContent(multipart);
		try {
			mailSenderImpl.send(mimeMessage);
			return true;
		} catch (MailException ex) {
			// Every MailException is turned into a BipSMTPInvalidAttributeValueException, so
			// callers never receive the Spring exception itself.
			log.info("Error in sending mail", ex);
			if (ex.getLocalizedMessage().contains(SMTP_550_UNAUTHENTICATED_SENDERS))
				throw new BipSMTPInvalidAttributeValueException(SMTP_UNAUTHENTICATED_SENDER_FAILED);
			throw new BipSMTPInvalidAttributeValueException(MAIL_SENT_ERROR);
		}

	}

	/**
	 * @throws BipSMTPInvalidAttributeValueException
	 *             if no mail sender is configured or mail is not enabled.
	 */
	private void validateMailProperties() throws BipSMTPInvalidAttributeValueException {
		if (mailSenderImpl == null)
			throw new BipSMTPInvalidAttributeValueException(MAIL_CONFIG_MISSING);

		Properties emailProperties = mailSenderImpl.getJavaMailProperties();
		boolean isEmail = false;
		// mail.enabled counts only if its value is the string "true", in any case. If
		// loadMailSender stored Boolean false, getProperty returns null for that non-String value,
		// and parseBoolean(null) is false.
		if (emailProperties.containsKey(MAIL_ENABLED))
			isEmail = Boolean.parseBoolean(emailProperties.getProperty(MAIL_ENABLED));

		if (!isEmail)
			throw new BipSMTPInvalidAttributeValueException(MAIL_FEATURE_NOT_ENABLE);
	}

	/**
	 * @param message
	 * @param inlineAttachment
	 * @param attachments
	 * @param definedAttachmentSize
	 *            maximum total attachment size in megabytes.
	 * @return MimeMultiPart Object.
	 * @throws MessagingException
	 * @throws BipSMTPInvalidAttributeValueException
	 */
	private MimeMultipart getEmailContentWithAttachment(String message, File[] inlineAttachment, File[] attachments,
			float definedAttachmentSize) throws MessagingException, BipSMTPInvalidAttributeValueException {

		// The "related" subtype lets the HTML body refer to inline parts by their Content-ID.
		MimeMultipart multipart = new MimeMultipart("related");
		BodyPart messageBodyPart = new MimeBodyPart();

		// A null or empty message still gets an empty HTML part, so the body is always the first
		// part.
		if (message != null && !message.isEmpty()) {
			messageBodyPart.setContent(message, CONTENT_TYPE);
		} else {
			messageBodyPart.setContent("", CONTENT_TYPE);
		}

		multipart.addBodyPart(messageBodyPart);

		if (inlineAttachment != null && inlineAttachment.length != 0) {
			for (File file : inlineAttachment) {
				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(file);
				messageBodyPart.setDataHandler(new DataHandler(source));
				// The Content-ID is the file name in angle brackets, so the HTML shows logo.png
				// with src="cid:logo.png". Two files with the same name get the same Content-ID.
				String inlineAttachmentMessageId = "<" + file.getName() + ">";
				messageBodyPart.setHeader("Content-ID", inlineAttachmentMessageId);
				messageBodyPart.setDisposition(MimeBodyPart.INLINE);
				messageBodyPart.setFileName(file.getName());
				multipart.addBodyPart(messageBodyPart);
			}
		}

		// Only regular attachments count toward the limit; inline parts are excluded.
		long attachmentSize = 0;

		if (attachments != null && attachments.length != 0) {
			for (File file : attachments) {
				attachmentSize = attachmentSize + file.length();
				messageBodyPart = new MimeBodyPart();
				DataSource source = new FileDataSource(file);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(file.getName());
				multipart.addBodyPart(messageBodyPart);
			}
		}

		// total size of the regular attachments, compared in megabytes
		if (attachmentSize > 0) {
			// Bytes are converted to megabytes before comparing. Files totalling 6291456 bytes
			// give 6.0: a limit of 5 throws, but a limit of 6 passes because the test is strictly
			// greater. If all files are zero-length, the total stays 0 and the check is skipped.
			if (((float) attachmentSize) / (1024 * 1024) > definedAttachmentSize)
				throw new BipSMTPInvalidAttributeValueException(ATTACHMENT_EXCEED_LIMIT, definedAttachmentSize);
		}

		return multipart;
	}

	/**
	 * @param mailProperties
	 * @throws NumberFormatException
	 */
	private void loadMailSender(Properties mailProperties) throws NumberFormatException {
		// A missing host becomes null and a missing port becomes 0. A port that is present but not
		// numeric makes Integer.parseInt throw.
		mailSenderImpl.setHost(mailProperties.containsKey(MAIL_HOST) ? mailProperties.getProperty(MAIL_HOST) : null);
		mailSenderImpl.setPort(
				mailProperties.containsKey(MAIL_PORT) ? Integer.parseInt(mailProperties.getProperty(MAIL_PORT)) : 0);
		// Credentials are set only when mail.smtp.auth is "true", ignoring case. Otherwise they
		// are cleared so that a previous call's login does not carry over.
		if (mailProperties.containsKey(MAIL_AUTH)
				&& Boolean.TRUE.toString().equalsIgnoreCase(mailProperties.getProperty(MAIL_AUTH))) {
			mailSenderImpl
					.setUsername(mailProperties.containsKey(MAIL_USERNAME) ? mailProperties.getProperty(MAIL_USERNAME)
							: null);
			mailSenderImpl
					.setPassword(mailProperties.containsKey(MAIL_PASSWORD) ? mailProperties.getProperty(MAIL_PASSWORD)
							: null);
		} else {
			mailSenderImpl.setUsername(null);
			mailSenderImpl.setPassword(null);
		}

		// This is the sender's own Properties object, so the puts below change its configuration
		// directly. Each of the four keys is overwritten on every call.
		Properties propMail = mailSenderImpl.getJavaMailProperties();

		// A missing key is stored as the Boolean false object, not a string, and
		// Properties.getProperty returns null for such non-String values.
		propMail.put(MAIL_AUTH,
				mailProperties.containsKey(MAIL_AUTH) ? mailProperties.getProperty(MAIL_AUTH) : false);

		propMail.put(MAIL_SMTP_TLS,
				mailProperties.containsKey(MAIL_TLS) ? mailProperties.getProperty(MAIL_TLS) : false);

		propMail.put(MAIL_ENABLED,
				mailProperties.containsKey(MAIL_ENABLED) ? mailProperties.getProperty(MAIL_ENABLED) : false);

		// A missing size is stored as the Integer 0 object. The send method reads its limit from
		// the caller's properties, not from here.
		propMail.put(MAIL_ATTACHMENT_FILE_SIZE, mailProperties.containsKey(MAIL_ATTACHMENT_FILE_SIZE)
				? mailProperties.getProperty(MAIL_ATTACHMENT_FILE_SIZE) : 0);

	}

}

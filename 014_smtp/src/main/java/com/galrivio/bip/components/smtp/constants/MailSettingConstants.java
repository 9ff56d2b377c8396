/*
 * Collects three kinds of constants. The mail.* property keys are looked up in the Properties
 * passed to EmailService and copied into the sender's JavaMail properties. The rest are message
 * keys for invalid SMTP settings and two validation regexes.
 */
package com.galrivio.bip.components.smtp.constants;

public final class MailSettingConstants {

	/**
	 * Private so that the class cannot be instantiated.
	 */
	private MailSettingConstants() {

	}

	public static final String MAIL_HOST = "mail.host";
	public static final String MAIL_PORT = "mail.port";
	public static final String MAIL_USERNAME = "mail.username";
	public static final String MAIL_PASSWORD = "mail.password";
	public static final String MAIL_AUTH = "mail.smtp.auth";
	/**
	 * EmailService reads TLS from this key in the caller's properties and stores the value under
	 * MAIL_SMTP_TLS, the name JavaMail itself reads.
	 */
	public static final String MAIL_TLS = "mail.starttls.enabled";
	public static final String MAIL_ENABLED = "mail.enabled";
	public static final String MAIL_CONFIG = "email.config";
	public static final String SMS_PROVIDERS_LIST = "sms.providers.list";
	public static final String MAIL_SENDER = "mail.sender";
	public static final String MAIL_VALID_ATTACHMENT_EXTENSION = "mail.attachment.supported.extensions";
	public static final String MAIL_FOOTER_TEXT = "mail.footer.text";
	public static final String MAIL_SMTP_TLS = "mail.smtp.starttls.enable";
	/**
	 * EmailService parses this with Float.parseFloat as a limit in megabytes on the total size of
	 * regular attachments.
	 */
	public static final String MAIL_ATTACHMENT_FILE_SIZE = "mail.attachment.filesize";
	public static final String SERVER_UPLOAD_MAX_FILE_SIZE = "spring.http.multipart.max-file-size";

	public static final String SMTP_HOST_NULL_OR_EMPTY = "SMTP_HOST_NULL_OR_EMPTY";
	public static final String SMTP_USERNAME_NULL_OR_EMPTY = "SMTP_USERNAME_NULL_OR_EMPTY";
	public static final String SMTP_PASSWORD_NULL_OR_EMPTY = "SMTP_PASSWORD_NULL_OR_EMPTY";
	public static final String SMTP_PORT_NEGATIVE = "SMTP_PORT_NEGATIVE";
	public static final String SMTP_ATTACHMENT_NULL_OR_EMPTY = "SMTP_ATTACHMENT_NULL_OR_EMPTY";
	public static final String SMTP_PARAMETER_MISSING = "SMTP_PARAMETER_MISSING";
	public static final String SMTP_MAX_ATTACHMENT_EXCEED = "SMTP_MAX_ATTACHMENT_EXCEED";

	public static final String EMAIL_ID_FORMAT_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*"
			+ "(\\.[A-Za-z]{2,})$";
	/**
	 * Requires one or more digits and nothing else, so "-25" and "" do not match.
	 */
	public static final String NUMERIC_REGEX = "\\d+";
}

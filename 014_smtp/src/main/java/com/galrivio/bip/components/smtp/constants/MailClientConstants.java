/*
 * Holds string constants for the mail code. Most are message keys that become the text of the SMTP
 * exceptions, such as MAIL_CONFIG_MISSING or MAIL_SENT_ERROR thrown by EmailService. A few hold
 * literal values instead: the body content type, the fallback sender, a file extension, the footer
 * separator and an SMTP reply text. The class is final and its constructor private, so the values
 * are reached only statically.
 */
package com.galrivio.bip.components.smtp.constants;

/**
 * 
 * This class contains all the constants related to Email sending and sending
 * messages.
 * 
 */
public final class MailClientConstants {

	/**
	 * Private so that the class cannot be instantiated; it only carries static values.
	 */
	private MailClientConstants() {

	}

	public static final String RECEIVER_ADDRESS_EMPTY = "RECEIVER_ADDRESS_EMPTY";
	public static final String ATTACHMENT_EMPTY = "ATTACHMENT_EMPTY";
	public static final String SUBJECT_NULL = "SUBJECT_NULL";
	public static final String MESSAGE_NULL = "MESSAGE_NULL";
	public static final String MAIL_PARAMS_NULL = "MAIL_PARAMS_NULL";
	/**
	 * EmailService sets this MIME type on the body part, so the message and any appended footer
	 * are rendered as HTML.
	 */
	public static final String CONTENT_TYPE = "text/html";
	public static final String MAIL_SENT_SUCCESS = "MAIL_SENT_SUCCESS";
	/**
	 * EmailService uses this as the From address whenever the mail.sender property is absent or
	 * empty.
	 */
	public static final String DEFAULT_FROM_ADDRESS = "do-not-reply@mailer.example";
	public static final String INVALID_EMAIL = "INVALID_EMAIL";
	public static final String INVALID_RECIPIENTS = "INVALID_RECIPIENTS";
	public static final String INVALID_SUBJECT = "INVALID_SUBJECT";
	public static final String MAIL_SENT_ERROR = "MAIL_SENT_ERROR";
	/**
	 * Unlike its neighbours this is a file extension, not a message key.
	 */
	public static final String UNSUPPORTED_MEDIA_TYPE = "exe";
	public static final String INVALID_ATTACHMENT = "INVALID_ATTACHMENT";
	public static final String MAIL_CONFIG_MISSING = "MAIL_CONFIG_MISSING";
	public static final String MAIL_FEATURE_NOT_ENABLE = "MAIL_FEATURE_NOT_ENABLE";
	public static final String ATTACHMENT_WHITELIST_MISSING = "ATTACHMENT_WHITELIST_MISSING";
	public static final String ATTACHMENT_EXCEED_LIMIT = "ATTACHMENT_EXCEED_LIMIT";
	/**
	 * Placed between the message and the footer: two line breaks, then a horizontal rule.
	 */
	public static final String MESSAGE_FOOTER_SEPARATOR = "<br/><br/><hr>";
	public static final String SMTP_SETTING_UPDATED = "SMTP_SETTING_UPDATED";
	public static final String PROPERTY_FILE_MISSING = "PROPERTY_FILE_MISSING";
	public static final String SMTP_PARAMETER_MISSING = "SMTP_PARAMETER_MISSING";
	public static final String SMTP_VALIDATION_SUCCESS = "SMTP_VALIDATION_SUCCESS";
	public static final String SMTP_VALIDATION_FAIL = "SMTP_VALIDATION_FAIL";
	public static final String INVALID_SENDER_EMAIL = "INVALID_SENDER_EMAIL";
	public static final String SMTP_FEATURE_ENABLED = "SMTP_FEATURE_ENABLED";
	public static final String SMTP_FEATURE_DISABLED = "SMTP_FEATURE_DISABLED";
	/**
	 * EmailService searches a failed send's exception message for this reply text. A match raises
	 * SMTP_UNAUTHENTICATED_SENDER_FAILED instead of the generic MAIL_SENT_ERROR.
	 */
	public static final String SMTP_550_UNAUTHENTICATED_SENDERS = "550 Unauthenticated senders not allowed";
	public static final String SMTP_UNAUTHENTICATED_SENDER_FAILED = "SMTP_UNAUTHENTICATED_SENDER_FAILED";
	public static final String INVALID_ATTACHMENT_SIZE = "INVALID_ATTACHMENT_SIZE";

}

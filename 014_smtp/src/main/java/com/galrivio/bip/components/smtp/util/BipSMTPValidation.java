package com.galrivio.bip.components.smtp.util;

import static com.galrivio.bip.components.smtp.constants.MailClientConstants.ATTACHMENT_EMPTY;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.ATTACHMENT_WHITELIST_MISSING;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.INVALID_ATTACHMENT;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.INVALID_EMAIL;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.RECEIVER_ADDRESS_EMPTY;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.SUBJECT_NULL;
import static com.galrivio.bip.components.smtp.constants.MailClientConstants.UNSUPPORTED_MEDIA_TYPE;
import static com.galrivio.bip.components.smtp.constants.MailSettingConstants.EMAIL_ID_FORMAT_REGEX;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.errors.SMTPUnsupportedMediaTypeException;

import java.io.File;
import java.nio.file.AccessDeniedException;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.management.InvalidAttributeValueException;

import org.springframework.util.StringUtils;

/**
 * Checks of mail addresses, subject and attachments before a mail is sent.
 * 
 */
public final class BipSMTPValidation {

	/**
	 * A Pattern is immutable and may be shared across threads. Each call makes its own Matcher.
	 */
	private static final Pattern EMAIL_ID_PATTERN = Pattern.compile(EMAIL_ID_FORMAT_REGEX);

	private BipSMTPValidation() {

	}

	/**
	 * @return true if the address has the format of an email id.
	 */
	public static boolean validateEmailIdFormat(String emailId) {
		// matches() requires the whole address to fit the pattern, not just a part. Null gives
		// false instead of an exception.
		return emailId != null && EMAIL_ID_PATTERN.matcher(emailId).matches();
	}

	/**
	 * @param emailIds
	 *            addresses of one recipient field, each may have surrounding spaces.
	 * @param field
	 *            the field name ("to", "cc" or "bcc") for the message.
	 * @throws BipSMTPInvalidAttributeValueException
	 *             INVALID_EMAIL with the address and the field, for the first bad address.
	 */
	public static void validateEmailId(String[] emailIds, String field) throws BipSMTPInvalidAttributeValueException {
		for (String emailId : emailIds) {
			String trimmed = emailId.trim();
			if (!validateEmailIdFormat(trimmed))
				throw new BipSMTPInvalidAttributeValueException(INVALID_EMAIL, trimmed, field);
		}
	}

	/**
	 * @throws InvalidAttributeValueException
	 *             RECEIVER_ADDRESS_EMPTY if to, cc and bcc are all empty, SUBJECT_NULL if there is
	 *             no subject.
	 */
	public static void validateEmailRecipientsAndEmailSubject(String to, String cc, String bcc, String subject)
			throws InvalidAttributeValueException {
		// hasText treats null, empty and whitespace-only alike. Text in any one field is enough.
		if (!StringUtils.hasText(to) && !StringUtils.hasText(cc) && !StringUtils.hasText(bcc))
			throw new InvalidAttributeValueException(RECEIVER_ADDRESS_EMPTY);
		// Only null is rejected. An empty subject passes.
		if (subject == null)
			throw new InvalidAttributeValueException(SUBJECT_NULL);
	}

	/**
	 * @param validExtensions
	 *            comma-separated file extensions that may be attached, e.g. "pdf,csv".
	 * @throws BipSMTPInvalidAttributeValueException
	 *             ATTACHMENT_WHITELIST_MISSING without allowed extensions, ATTACHMENT_EMPTY for a
	 *             missing file.
	 * @throws AccessDeniedException
	 *             if a file cannot be read.
	 * @throws SMTPUnsupportedMediaTypeException
	 *             INVALID_ATTACHMENT with the file name, for an executable or an extension not
	 *             allowed.
	 */
	public static void validateAttachment(File[] attachments, String validExtensions)
			throws BipSMTPInvalidAttributeValueException, AccessDeniedException, SMTPUnsupportedMediaTypeException {
		if (!StringUtils.hasText(validExtensions))
			throw new BipSMTPInvalidAttributeValueException(ATTACHMENT_WHITELIST_MISSING);

		// Entries are trimmed, so "pdf, csv" allows csv.
		String[] allowed = Arrays.stream(validExtensions.split(",")).map(String::trim).toArray(String[]::new);
		// The whitelist is checked even when there are no attachments. The first failing file ends
		// the check.
		for (File file : attachments) {
			// isFile is false for a directory or a missing path, so both are reported as empty.
			if (file == null || !file.isFile())
				throw new BipSMTPInvalidAttributeValueException(ATTACHMENT_EMPTY);
			if (!file.canRead())
				throw new AccessDeniedException(file.getName());

			// The text after the last dot, e.g. "report.tar.gz" gives "gz". It is null when the
			// name has no dot.
			String extension = StringUtils.getFilenameExtension(file.getName());
			// UNSUPPORTED_MEDIA_TYPE is refused even if listed as allowed, because it is tested
			// first. Case is ignored, so "PDF" matches "pdf".
			if (extension == null || UNSUPPORTED_MEDIA_TYPE.equalsIgnoreCase(extension)
					|| Arrays.stream(allowed).noneMatch(extension::equalsIgnoreCase))
				throw new SMTPUnsupportedMediaTypeException(INVALID_ATTACHMENT, file.getName());
		}
	}

}

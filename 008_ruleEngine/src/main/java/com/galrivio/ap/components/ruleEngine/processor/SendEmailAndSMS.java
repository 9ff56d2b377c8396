package com.galrivio.ap.components.ruleEngine.processor;

import com.galrivio.ap.decryptor.rsa.RSADecryptor;
import com.galrivio.bip.components.sms.object.BipSmsObject;
import com.galrivio.bip.components.sms.service.IBipSmsService;
import com.galrivio.bip.components.smtp.service.IEmailService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Sends notifications by e-mail and SMS. Every send and every enabled check reads properties
 * loaded by loadPropertyFile and loadSmsPropertyFile, so both must run first.
 */
@Component
public class SendEmailAndSMS {

	/**
	 * Logger generation
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(SendEmailAndSMS.class);

	/**
	 * Mail properties object
	 */
	private Properties mailProperties = null;
	/**
	 * smsProperties object
	 */
	private Properties smsProperties = null;
	/**
	 * autowired SMS services
	 */
	@Qualifier("default")
	@Autowired
	private IBipSmsService smsService;

	@Autowired
	private IEmailService emailService;

	/**
	 * Property file path of email configuration details
	 */
	@Value("${email.config:null}")
	private String emailConfigFile;
	@Autowired
	private BeanFactory beanFactory;
	/**
	 * Property file path of SMS configuration details
	 */
	@Value("${sms.config:null}")
	private String smsConfigFile;

	/**
	 * Send SMS to the recipients
	 * 
	 * @param recipients - Mobile numbers
	 * @param message              - SMS message
	 * @return - true for successfully sent. Otherwise false
	 */
	public boolean sendSMS(String recipients, String message) {
		boolean status = false;
		if (isSMSEnabled()) {
			// SMS needs both non-blank recipients and a non-blank message. E-mail checks only the
			// recipients.
			if (StringUtils.isNoneBlank(recipients) && StringUtils.isNoneBlank(message)) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("===================================================================");
					LOGGER.info("SMS Recipients: {}", recipients);
					LOGGER.info("Message: {}", message);
					LOGGER.info("===================================================================");
				}
				try {
					BipSmsObject smsDetails = new BipSmsObject();
					// Recipients are a comma-separated list, split without trimming.
					smsDetails.setMobile(Arrays.asList(recipients.split(",")));
					smsDetails.setMessage(message);
					// The SMS service bean is looked up on every send by the upper-cased
					// "sms.provider" value. Any failure here, including a missing property or
					// bean, is logged and the method returns false.
					status = beanFactory.getBean(smsProperties.getProperty("sms.provider").toUpperCase(), IBipSmsService.class).sendSMS(smsDetails);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("SMS sent to: {}", recipients);
					}
				} catch (Exception e) {
					// The error entry carries only the message; the stack trace is logged at trace
					// level.
					LOGGER.error("Failed to send SMS message. Error: {}", e.getMessage());
					LOGGER.trace("Failed to send SMS message. Error: {}", e.getMessage(), e);

				}
			} else {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("No SMS recipients available or message body is empty");
				}
			}
		}
		return status;
	}

	/**
	 * Send Email to the recipients
	 * 
	 * @param recipients - Email recipients
	 * @param subject    - Email subject
	 * @param body       - Email body
	 * @return true for successfully sent. Otherwise false
	 */
	public boolean sendEmail(String recipients, String subject, String body) {
		boolean status = false;
		if (isEmailEnabled()) {
			if (StringUtils.isNoneBlank(recipients)) {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("===================================================================");
					LOGGER.info("Email Recipients: {}", recipients);
					LOGGER.info("Subject: {}", subject);
					LOGGER.info("Body: {}", body);
					LOGGER.info("===================================================================");
				}
				try {
					status = emailService.sendEmailWithOrWithoutAttachmentOrInlineAttachment(null, null, recipients,
							subject, body, null, null, mailProperties);
					if (LOGGER.isInfoEnabled()) {
						LOGGER.info("Email sent to: {}", recipients);
					}
				} catch (Exception e) {
					LOGGER.error("Failed to send Email. Error: {}", e.getMessage());
					LOGGER.trace("Failed to send Email. Error: {}", e.getMessage(), e);
				}
			} else {
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info("No Email recipients available or message body is empty");
				}
			}
		}
		return status;
	}

	/**
	 * Load the property files
	 * 
	 * @throws IOException                  - IO exception
	 * @throws InvalidAttributeValueException - Invalid attribute value
	 */
	public void loadPropertyFile() throws IOException, InvalidAttributeValueException {
		if (StringUtils.isBlank(emailConfigFile)) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("MAIL_CONFIG_MISSING");
			}
			throw new InvalidAttributeValueException("MAIL_CONFIG_MISSING");
		}

		Properties props = new Properties();
		// mailProperties is assigned only after a full load, so a failed load keeps the previous
		// value.
		try (FileInputStream inputStream = new FileInputStream(emailConfigFile)) {
			props.load(inputStream);
		} catch (FileNotFoundException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("File not found", e);
			}
			throw new FileNotFoundException(emailConfigFile + " MAIL_CONFIG_MISSING");
		}

		// A stored mail.password is replaced by its RSA-decrypted form before the properties are
		// kept.
		if (props.containsKey("mail.password")) {
			props.setProperty("mail.password", new RSADecryptor().rsaDecrypt(props.getProperty("mail.password"), true));
		}
		mailProperties = props;
	}

	/**
	 * Load sms property files
	 * 
	 * @throws IOException                    - IO exception
	 * @throws InvalidAttributeValueException - Invalid attribute value
	 */
	public void loadSmsPropertyFile() throws IOException, InvalidAttributeValueException {
		if (StringUtils.isBlank(smsConfigFile)) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("SMS_CONFIG_MISSING");
			}
			throw new InvalidAttributeValueException("SMS_CONFIG_MISSING");
		}
		Properties props = new Properties();
		try (FileInputStream inputStream = new FileInputStream(smsConfigFile)) {
			props.load(inputStream);
		} catch (FileNotFoundException e) {
			if (LOGGER.isErrorEnabled()) {
				LOGGER.error("File not found", e);
			}
			throw new FileNotFoundException(smsConfigFile + " SMS_CONFIG_MISSING");
		}
		smsProperties = props;

	}

	/**
	 * Check the mail service enabled or not
	 * 
	 * @return - true when the service enabled. Otherwise false
	 */
	public boolean isEmailEnabled() {
		boolean isMailEnabled = false;
		// Only "true" in any case enables mail. A missing or different value disables it.
		isMailEnabled = Boolean.valueOf(mailProperties.getProperty("mail.enabled"));
		return isMailEnabled;
	}

	/**
	 * Check the SMS service enable or not
	 * 
	 * @return - true when the service enabled. Otherwise false
	 */
	public boolean isSMSEnabled() {
		boolean isSMSEnabled = false;
		// Only "true" in any case enables SMS. A missing or different value disables it.
		isSMSEnabled = Boolean.valueOf(smsProperties.getProperty("sms.enabled"));
		return isSMSEnabled;
	}

}

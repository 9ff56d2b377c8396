/*
 * Keeps SMTP mail settings in a Java properties file and tests them against a live server. Reads
 * go through loadPropertyFile and are mapped onto a MailSetting. Each write loads the whole file,
 * changes selected keys and stores it back with writeValueInPropertyFile, so keys it never touches
 * survive. Saving checks the sender address and the attachment size limit before anything is
 * written. Verification builds a throwaway JavaMail session from the settings alone and reports
 * whether a connection succeeded.
 */
package com.galrivio.bip.components.smtp.service;

import com.galrivio.bip.components.smtp.errors.BipSMTPInvalidAttributeValueException;
import com.galrivio.bip.components.smtp.object.MailSetting;
import com.galrivio.bip.components.smtp.util.BipSMTPValidation;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.management.InvalidAttributeValueException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.util.HtmlUtils;

/**
 * Holds no instance state beyond a static logger, so one bean instance can serve concurrent calls;
 * only the properties file on disk is shared.
 */
@Service
public class MailSettingService implements IMailSettingService {
    private static final Logger log = LoggerFactory.getLogger(MailSettingService.class);

    @Override
    public MailSetting getBipSMTPSetting(String propFileName) throws IOException {
        // Keys absent from the file come back null: Boolean.parseBoolean turns null into false,
        // while Integer.parseInt on a missing or non-numeric port throws NumberFormatException.
        Properties props = loadPropertyFile(propFileName);
        MailSetting bipSmtpSetting = new MailSetting();
        bipSmtpSetting.setHost(props.getProperty("mail.host"));
        bipSmtpSetting.setPort(Integer.parseInt(props.getProperty("mail.port")));
        bipSmtpSetting.setUserName(props.getProperty("mail.username"));
        bipSmtpSetting.setPassword(props.getProperty("mail.password"));
        bipSmtpSetting.setAuthentication(Boolean.parseBoolean(props.getProperty("mail.smtp.auth")));
        bipSmtpSetting.setTls(Boolean.parseBoolean(props.getProperty("mail.starttls.enabled")));
        bipSmtpSetting.setValidAttachmentExtension(props.getProperty("mail.attachment.supported.extensions"));
        bipSmtpSetting.setFromAddress(props.getProperty("mail.sender"));
        // The footer is stored HTML-escaped by createOrUpdateSMTPSetting, so it is unescaped here
        // to give back the text the user entered; a missing key yields an empty footer.
        bipSmtpSetting.setMailFooterText(HtmlUtils.htmlUnescape(props.getProperty("mail.footer.text", "")));
        bipSmtpSetting.setMailAttachmentSize(props.getProperty("mail.attachment.filesize"));
        bipSmtpSetting.setEnabled(Boolean.parseBoolean(props.getProperty("mail.enabled")));

        return bipSmtpSetting;

    }

    @Override
    public void createOrUpdateSMTPSetting(MailSetting smtpSetting, String propFileName,
            String maxServerUploadFileSize)
            throws IOException, BipSMTPInvalidAttributeValueException, InvalidAttributeValueException {
        // Starts from the current file contents, so this throws if the file does not exist yet
        // rather than creating it.
        Properties props = loadPropertyFile(propFileName);
        props.setProperty("mail.host", StringUtils.defaultIfEmpty(smtpSetting.getHost(), "").trim());
        props.setProperty("mail.port", Integer.toString(smtpSetting.getPort()).trim());
        props.setProperty("mail.username", StringUtils.defaultIfEmpty(smtpSetting.getUserName(), "").trim());
        props.setProperty("mail.password", StringUtils.defaultIfEmpty(smtpSetting.getPassword(), "").trim());
        props.setProperty("mail.smtp.auth", Boolean.toString(smtpSetting.getAuthentication()));
        props.setProperty("mail.starttls.enabled", Boolean.toString(smtpSetting.getTls()));
        props.setProperty("mail.enabled", Boolean.toString(smtpSetting.isEnabled()));
        props.setProperty("mail.attachment.supported.extensions",
                StringUtils.defaultIfEmpty(smtpSetting.getValidAttachmentExtension(), "").trim());
        String mailSender = StringUtils.defaultIfEmpty(smtpSetting.getFromAddress(), "").trim();
        // The sender is checked before the size check and before the write, so a bad address
        // leaves the file unchanged.
        if (!BipSMTPValidation.validateEmailIdFormat(mailSender)) {
            throw new BipSMTPInvalidAttributeValueException("INVALID_SENDER_EMAIL", mailSender, "from");
        }
        props.setProperty("mail.sender", mailSender);
        props.setProperty("mail.footer.text", HtmlUtils
                .htmlEscape(StringUtils.defaultIfEmpty(smtpSetting.getMailFooterText(), "").trim()));
        
        String definedMaxAttachmentFIleSize = StringUtils.defaultIfEmpty(smtpSetting.getMailAttachmentSize(), "").trim();
        
        // A user-supplied limit must be all digits and above zero, so "0", "-5" and "2.5" are
        // rejected; an all-digit value too large for an int makes Integer.parseInt throw
        // NumberFormatException instead.
        if (definedMaxAttachmentFIleSize != null && !definedMaxAttachmentFIleSize.isEmpty()) {
            if (!(definedMaxAttachmentFIleSize.matches("\\d+") && Integer.parseInt(definedMaxAttachmentFIleSize) > 0)) {
                throw new BipSMTPInvalidAttributeValueException("INVALID_ATTACHMENT_SIZE");
            }
        } else {
            // With no user limit, the server limit is used without its last two characters, e.g.
            // "10MB" becomes "10"; with no server limit either, the default is "1".
            definedMaxAttachmentFIleSize = (maxServerUploadFileSize != null && !maxServerUploadFileSize.isEmpty())
                    ? maxServerUploadFileSize.substring(0, maxServerUploadFileSize.length() - 2).trim()
                    : "1";
        }
        // Runs on both branches, so even the derived default is compared against the server limit
        // before saving.
        isAttachmentSizeGreaterThanServerPostMaxSize(maxServerUploadFileSize, definedMaxAttachmentFIleSize);
        
        props.setProperty("mail.attachment.filesize", definedMaxAttachmentFIleSize);
        writeValueInPropertyFile(props, propFileName);

    }

    /*
     * Verifies the settings by connecting to the SMTP server
     */
    @Override
    public boolean verifySMTPSettings(MailSetting mailSetting)
            throws InvalidAttributeValueException, BipSMTPInvalidAttributeValueException {
        validateSmtpParameters(mailSetting);
        // Starts from empty Properties rather than the stored file, so only the values in the
        // given MailSetting are tested; host and port are passed to connect instead.
        Properties props = new Properties();
        try {
            props.setProperty("mail.smtp.starttls.enable", String.valueOf(mailSetting.getTls()));
            final boolean isAuthenticationEnabled = mailSetting.getAuthentication();
            props.setProperty("mail.smtp.auth", String.valueOf(isAuthenticationEnabled));
            props.setProperty("mail.enabled", String.valueOf(mailSetting.isEnabled()));
            String mailSender = StringUtils.defaultIfEmpty(mailSetting.getFromAddress(), "").trim();
            if (!BipSMTPValidation.validateEmailIdFormat(mailSender)) {
                throw new BipSMTPInvalidAttributeValueException("INVALID_SENDER_EMAIL", mailSender, "from");
            }

            Session session = Session.getInstance(props);
            Transport transport = session.getTransport("smtp");
            // When authentication is off, the caller's object is changed in place: its username
            // and password are cleared so connect is called without credentials.
            if (!isAuthenticationEnabled) {
                mailSetting.setUserName(null);
                mailSetting.setPassword(null);
            }
            transport.connect(mailSetting.getHost(), mailSetting.getPort(), mailSetting.getUserName(),
                    mailSetting.getPassword());
            transport.close();
            // Success means only that connecting and closing worked; no message is sent.
            return true;
        } catch (AuthenticationFailedException e) {
            log.debug(e.getLocalizedMessage());
            return false;
        } catch (MessagingException e) {
            log.debug(e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b"; null input returns null
     * rather than an empty array.
     */
    public String[] getSmsProviders(String smsProviders) {
        String[] providers = null;
        if (smsProviders == null) {
            return providers;
        }
        providers = smsProviders.split(",");
        return providers;
    }

    /**
     * Port 0 passes, and username and password are required only when authentication is on.
     */
    private void validateSmtpParameters(MailSetting mailSetting) throws InvalidAttributeValueException {
        if (mailSetting == null) {
            throw new InvalidAttributeValueException("SMTP_PARAMETER_MISSING");
        }
        if (null == mailSetting.getHost() || mailSetting.getHost().trim().isEmpty()) {
            throw new InvalidAttributeValueException("SMTP_HOST_NULL_OR_EMPTY");
        }

        if (mailSetting.getAuthentication()) {
            if (null == mailSetting.getUserName() || mailSetting.getUserName().trim().isEmpty()) {
                throw new InvalidAttributeValueException("SMTP_USERNAME_NULL_OR_EMPTY");
            }

            if (null == mailSetting.getPassword() || mailSetting.getPassword().trim().isEmpty()) {
                throw new InvalidAttributeValueException("SMTP_PASSWORD_NULL_OR_EMPTY");
            }
        }

        if (mailSetting.getPort() < 0) {
            throw new InvalidAttributeValueException("SMTP_PORT_NEGATIVE");
        }
    }

    public Properties loadPropertyFile(String propFileName) throws IOException {
        Properties props = new Properties();

        // try-with-resources closes the stream even when load fails; only a missing file is
        // rethrown with a marker message, and other IOExceptions pass through unchanged.
        try (FileInputStream inputStream = new FileInputStream(propFileName)) {
            props.load(inputStream);
        } catch (FileNotFoundException e) {
            log.debug("File not found", e);
            throw new FileNotFoundException(propFileName + " PROPERTY_FILE_MISSING");
        }
        return props;
    }

    public void writeValueInPropertyFile(Properties props, String propertyFile) throws IOException {
        try (FileOutputStream out = new FileOutputStream(propertyFile)) {
            // store replaces the whole file with the current entries; with a null comment it still
            // writes its timestamp line.
            props.store(out, null);
        } catch (FileNotFoundException e) {
            log.debug("File not found", e);
            throw new FileNotFoundException(propertyFile + " PROPERTY_FILE_MISSING");
        }
    }


    /**
     * Throws when the limit goes over the server maximum. The server value has its last two
     * characters dropped and is parsed as a float, defaulting to 1 when absent. E.g. server "10MB"
     * gives 10.0, so a limit of "12" throws and "10" passes.
     */
    private void isAttachmentSizeGreaterThanServerPostMaxSize(String maxServerUploadSize,
            String definedFileUploadSize) throws BipSMTPInvalidAttributeValueException {
        float defaultMaxServerUploadFileSize = 1;
        if (maxServerUploadSize != null && !maxServerUploadSize.isEmpty()) {
            defaultMaxServerUploadFileSize = Float
                    .parseFloat(maxServerUploadSize.substring(0, maxServerUploadSize.length() - 2));
        }
        if (Float.parseFloat(definedFileUploadSize) > (defaultMaxServerUploadFileSize)) {
            throw new BipSMTPInvalidAttributeValueException("SMTP_MAX_ATTACHMENT_EXCEED", maxServerUploadSize);
        }
    }

    @Override
    public void saveMailEnableSetting(boolean isEmailEnabled, String propFileName) throws IOException {
        Properties props = loadPropertyFile(propFileName);
        // replace changes the key only if it already exists; if mail.enabled is missing, nothing
        // is added but the file is still rewritten.
        props.replace("mail.enabled", String.valueOf(isEmailEnabled));
        writeValueInPropertyFile(props, propFileName);
    }

}

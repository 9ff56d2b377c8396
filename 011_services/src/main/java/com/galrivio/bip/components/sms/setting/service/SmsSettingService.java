package com.galrivio.bip.components.sms.setting.service;

import com.galrivio.bip.components.sms.config.BipSmsServiceProviderFactory;
import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.SmsSetting;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Reads and writes the SMS settings in the SMS configuration file and verifies them with the
 * provider. The secret is kept as given (the callers encrypt it).
 */
@Service
public class SmsSettingService {

	private static final Logger log = LoggerFactory.getLogger(SmsSettingService.class);

	public static final String SMS_PROVIDER = "sms.provider";
	public static final String SMS_KEY = "sms.key";
	public static final String SMS_SECRET = "sms.secret";
	public static final String SMS_REGION = "sms.region";
	public static final String SMS_MAX_CHARACTER = "sms.max.character";
	public static final String SMS_ENABLED = "sms.enabled";
	public static final String SMS_SENDER = "sms.sender";

	@Autowired
	private BipSmsServiceProviderFactory serviceProviderFactory;

	public SmsSetting getBipSMSSetting(String propFileName) throws IOException {
		return toSmsSetting(loadPropertyFile(propFileName));
	}

	/**
	 * Builds the settings from SMS properties.
	 */
	public static SmsSetting toSmsSetting(Properties props) {
		SmsSetting smsSetting = new SmsSetting();
		smsSetting.setProvider(props.getProperty(SMS_PROVIDER));
		smsSetting.setKey(props.getProperty(SMS_KEY));
		smsSetting.setSecret(props.getProperty(SMS_SECRET));
		smsSetting.setRegion(props.getProperty(SMS_REGION));
		String maxCharacter = props.getProperty(SMS_MAX_CHARACTER);
		// isNumeric accepts digits only, so "-5", " 160" or an empty value mean no limit. A digit
		// string too large for an int throws NumberFormatException.
		smsSetting.setMaxCharacter(StringUtils.isNumeric(maxCharacter) ? Integer.valueOf(maxCharacter) : null);
		// Anything but "true" in any case, a missing key included, means disabled.
		smsSetting.setEnabled(Boolean.parseBoolean(props.getProperty(SMS_ENABLED)));
		smsSetting.setSmsSender(props.getProperty(SMS_SENDER));
		return smsSetting;
	}

	public void createOrUpdateSMSSetting(SmsSetting smsSetting, String propFileName, Set<String> smsProviders)
			throws IOException, BipSmsInvalidAttributeValueException {
		String provider = StringUtils.trimToEmpty(smsSetting.getProvider());
		// The provider is compared trimmed and without case. A null or blank provider becomes ""
		// and is refused unless the set holds an empty name.
		if (smsProviders.stream().noneMatch(provider::equalsIgnoreCase)) {
			throw new BipSmsInvalidAttributeValueException("INVALID_SMS_PROVIDER", provider);
		}
		// Null stores no limit; zero or a negative value is refused.
		if (smsSetting.getMaxCharacter() != null && smsSetting.getMaxCharacter() <= 0) {
			throw new BipSmsInvalidAttributeValueException("INVALID_SMS_MAX_CHARACTER", smsSetting.getMaxCharacter());
		}
		// The file is loaded first so keys other than the sms.* ones survive the rewrite. Its
		// comments do not survive, since Properties.store writes none of them back. A missing file
		// fails here, so saving never creates one.
		Properties props = loadPropertyFile(propFileName);
		props.setProperty(SMS_PROVIDER, provider);
		props.setProperty(SMS_KEY, StringUtils.trimToEmpty(smsSetting.getKey()));
		props.setProperty(SMS_SECRET, StringUtils.trimToEmpty(smsSetting.getSecret()));
		props.setProperty(SMS_REGION, StringUtils.trimToEmpty(smsSetting.getRegion()));
		props.setProperty(SMS_MAX_CHARACTER,
				smsSetting.getMaxCharacter() == null ? "" : smsSetting.getMaxCharacter().toString());
		// A null enabled is saved as false.
		props.setProperty(SMS_ENABLED, String.valueOf(Boolean.TRUE.equals(smsSetting.getEnabled())));
		props.setProperty(SMS_SENDER, StringUtils.trimToEmpty(smsSetting.getSmsSender()));
		writeValueInPropertyFile(props, propFileName);
	}

	public void saveSmsEnableSetting(boolean isSmsEnabled, String propFileName) throws IOException {
		Properties props = loadPropertyFile(propFileName);
		props.setProperty(SMS_ENABLED, String.valueOf(isSmsEnabled));
		writeValueInPropertyFile(props, propFileName);
	}

	/**
	 * @return true when the provider of the settings accepts their credentials; false for an
	 *         unknown provider
	 */
	public boolean verifySMSSetting(SmsSetting smsSetting) throws IOException {
		try {
			return serviceProviderFactory.getService(smsSetting.getProvider()).verify(smsSetting);
		} catch (BipSmsInvalidAttributeValueException e) {
			log.debug(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * A missing file is rethrown with the file name and PROPERTY_FILE_MISSING as its message.
	 */
	private Properties loadPropertyFile(String propFileName) throws IOException {
		Properties props = new Properties();
		try (FileInputStream inputStream = new FileInputStream(propFileName)) {
			props.load(inputStream);
		} catch (FileNotFoundException e) {
			log.debug("File not found", e);
			throw new FileNotFoundException(propFileName + " PROPERTY_FILE_MISSING");
		}
		return props;
	}

	private void writeValueInPropertyFile(Properties props, String propertyFile) throws IOException {
		// Opening the stream truncates the file, and store then writes every key again.
		try (FileOutputStream out = new FileOutputStream(propertyFile)) {
			props.store(out, null);
		}
	}

}

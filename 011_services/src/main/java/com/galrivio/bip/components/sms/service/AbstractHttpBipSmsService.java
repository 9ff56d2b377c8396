package com.galrivio.bip.components.sms.service;

import com.galrivio.bip.components.sms.errors.BipSmsInvalidAttributeValueException;
import com.galrivio.bip.components.sms.object.BipSmsObject;
import com.galrivio.bip.components.sms.object.SmsSetting;
import com.galrivio.bip.components.sms.setting.service.SmsSettingService;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

/**
 * SMS service that posts each message over HTTP to its provider. The settings come from the
 * "smsProperties" bean (the SMS configuration file with the secret decrypted); the provider URL is
 * sms.url there, else the provider's public one.
 */
public abstract class AbstractHttpBipSmsService implements IBipSmsService {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractHttpBipSmsService.class);

	public static final String SMS_URL = "sms.url";

	protected static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

	private static final Duration TIMEOUT = Duration.ofSeconds(30);

	/**
	 * One client is shared by every send of this bean. Connecting is limited to TIMEOUT, and
	 * execute sets the same limit on each whole request.
	 */
	private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();

	@Autowired
	private ApplicationContext applicationContext;

	@Override
	public boolean sendSMS(BipSmsObject smsObject) throws BipSmsInvalidAttributeValueException, IOException {
		if (smsObject == null || smsObject.getMobile() == null || smsObject.getMobile().isEmpty()) {
			throw new BipSmsInvalidAttributeValueException("SMS_MOBILE_NULL_OR_EMPTY");
		}
		if (StringUtils.isBlank(smsObject.getMessage())) {
			throw new BipSmsInvalidAttributeValueException("SMS_MESSAGE_NULL_OR_EMPTY");
		}
		Properties smsProperties = applicationContext.getBean("smsProperties", Properties.class);
		SmsSetting smsSetting = SmsSettingService.toSmsSetting(smsProperties);
		// The limit counts the chars of the whole text: with maxCharacter 160, a 161-char message
		// is refused before any number is tried.
		if (smsSetting.getMaxCharacter() != null && smsObject.getMessage().length() > smsSetting.getMaxCharacter()) {
			throw new BipSmsInvalidAttributeValueException("SMS_MAX_CHARACTER_EXCEED", smsSetting.getMaxCharacter());
		}
		String url = getUrl(smsProperties.getProperty(SMS_URL), smsSetting);
		// Every number is tried even after a failure, and &= keeps false once any send is refused.
		// If every number is blank, nothing is sent and true is returned.
		boolean allSent = true;
		for (String mobile : smsObject.getMobile()) {
			if (StringUtils.isNotBlank(mobile)) {
				allSent &= send(url, smsSetting, mobile.trim(), smsObject.getMessage());
			}
		}
		return allSent;
	}

	@Override
	public boolean verify(SmsSetting smsSetting) throws IOException {
		// Settings missing a key or secret are refused without calling the provider.
		if (smsSetting == null || StringUtils.isAnyBlank(smsSetting.getKey(), smsSetting.getSecret())) {
			return false;
		}
		String configuredUrl = null;
		// If the smsProperties bean cannot be had, the provider's default URL is used instead.
		try {
			configuredUrl = applicationContext.getBean("smsProperties", Properties.class).getProperty(SMS_URL);
		} catch (RuntimeException e) {
			LOG.debug("SMS properties not available, using the provider URL", e);
		}
		return check(getUrl(configuredUrl, smsSetting), smsSetting);
	}

	/**
	 * Sends one message to one number.
	 *
	 * @return true when the provider accepted it
	 */
	protected abstract boolean send(String url, SmsSetting smsSetting, String mobile, String message)
			throws IOException;

	/**
	 * @return true when the provider accepts the credentials
	 */
	protected abstract boolean check(String url, SmsSetting smsSetting) throws IOException;

	/**
	 * @return the provider's public URL for these settings
	 */
	protected abstract String getDefaultUrl(SmsSetting smsSetting);

	private String getUrl(String configuredUrl, SmsSetting smsSetting) {
		String url = StringUtils.isNotBlank(configuredUrl) ? configuredUrl.trim() : getDefaultUrl(smsSetting);
		return StringUtils.removeEnd(url, "/");
	}

	/**
	 * Sends the request and tells whether the provider answered with a 2xx status.
	 */
	protected boolean execute(HttpRequest.Builder request) throws IOException {
		try {
			HttpResponse<String> response = httpClient.send(request.timeout(TIMEOUT).build(),
					HttpResponse.BodyHandlers.ofString());
			// Any 2xx counts as accepted: 200 / 100 and 299 / 100 are both 2, while 302 / 100 is
			// 3.
			boolean ok = response.statusCode() / 100 == 2;
			if (!ok) {
				LOG.error("SMS provider answered {}: {}", response.statusCode(), response.body());
			}
			return ok;
		} catch (InterruptedException e) {
			// The interrupt flag is set again before the interruption becomes an IOException, so
			// callers further up still see it.
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while calling the SMS provider", e);
		}
	}

	protected static URI uri(String url) {
		return URI.create(url);
	}

	/**
	 * Keys and values are UTF-8 form encoded (a space becomes "+") and joined in the map's order.
	 * A null value throws NullPointerException.
	 */
	protected static String formEncode(Map<String, String> form) {
		return form.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
						+ URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
	}

}

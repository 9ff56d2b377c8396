package com.galrivio.bip.components.sms.service;

import com.galrivio.bip.components.sms.object.SmsSetting;

import java.io.IOException;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Sends SMS with Twilio's REST API: key is the account SID, secret the auth token, the sender the
 * From number.
 */
@Service("TWILIO")
public class TwilioBipSmsService extends AbstractHttpBipSmsService {

	private static final String DEFAULT_URL = "https://api.twilio.com";
	private static final String ACCOUNTS_PATH = "/2010-04-01/Accounts/";

	@Override
	protected boolean send(String url, SmsSetting smsSetting, String mobile, String message) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		form.put("To", mobile);
		// A missing sender is sent as an empty From, since formEncode cannot encode null.
		form.put("From", smsSetting.getSmsSender() == null ? "" : smsSetting.getSmsSender());
		form.put("Body", message);
		// The account SID is both part of the path and the Basic user name.
		return execute(HttpRequest.newBuilder(uri(url + ACCOUNTS_PATH + smsSetting.getKey() + "/Messages.json"))
				.header("Authorization", authorization(smsSetting)).header("Content-Type", FORM_CONTENT_TYPE)
				.POST(HttpRequest.BodyPublishers.ofString(formEncode(form))));
	}

	@Override
	protected boolean check(String url, SmsSetting smsSetting) throws IOException {
		// Fetching the account resource checks the credentials without sending a message.
		return execute(HttpRequest.newBuilder(uri(url + ACCOUNTS_PATH + smsSetting.getKey() + ".json"))
				.header("Authorization", authorization(smsSetting)).GET());
	}

	@Override
	protected String getDefaultUrl(SmsSetting smsSetting) {
		return DEFAULT_URL;
	}

	private static String authorization(SmsSetting smsSetting) {
		return "Basic " + Base64.getEncoder()
				.encodeToString((smsSetting.getKey() + ":" + smsSetting.getSecret()).getBytes(StandardCharsets.UTF_8));
	}

}

package com.galrivio.bip.components.sms.service;

import com.galrivio.bip.components.sms.object.SmsSetting;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Sends SMS with the Amazon SNS query API (Publish to a phone number), signed with AWS Signature
 * Version 4: key is the access key id, secret the secret access key, region the SNS region and the
 * sender the sender id.
 */
@Service("SNS")
public class SnsBipSmsService extends AbstractHttpBipSmsService {

	private static final String SERVICE = "sns";
	private static final String ALGORITHM = "AWS4-HMAC-SHA256";
	private static final String SIGNED_HEADERS = "content-type;host;x-amz-date";
	private static final String HMAC = "HmacSHA256";
	private static final DateTimeFormatter AMZ_DATE = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");

	@Override
	protected boolean send(String url, SmsSetting smsSetting, String mobile, String message) throws IOException {
		// Insertion order fixes the body text. The signature covers the hash of this exact body,
		// so both must come from the same string.
		Map<String, String> form = new LinkedHashMap<>();
		form.put("Action", "Publish");
		form.put("PhoneNumber", mobile);
		form.put("Message", message);
		// The sender id goes as the AWS.SNS.SMS.SenderID message attribute, and only when set;
		// otherwise the attribute entries are left out.
		if (StringUtils.isNotBlank(smsSetting.getSmsSender())) {
			form.put("MessageAttributes.entry.1.Name", "AWS.SNS.SMS.SenderID");
			form.put("MessageAttributes.entry.1.Value.DataType", "String");
			form.put("MessageAttributes.entry.1.Value.StringValue", smsSetting.getSmsSender());
		}
		form.put("Version", "2010-03-31");
		return execute(signedPost(url, smsSetting, formEncode(form)));
	}

	@Override
	protected boolean check(String url, SmsSetting smsSetting) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		// GetSMSAttributes changes nothing, so a 2xx answer only shows that the key and signature
		// were accepted.
		form.put("Action", "GetSMSAttributes");
		form.put("Version", "2010-03-31");
		return execute(signedPost(url, smsSetting, formEncode(form)));
	}

	@Override
	protected String getDefaultUrl(SmsSetting smsSetting) {
		return "https://sns." + smsSetting.getRegion() + ".amazonaws.com";
	}

	private HttpRequest.Builder signedPost(String url, SmsSetting smsSetting, String body) throws IOException {
		// The canonical request needs a path. Because getUrl has removed the trailing slash, this
		// yields the path "/".
		URI uri = uri(url + "/");
		// The signed host must equal the Host header sent, so an explicit port is kept, for
		// example "localhost:4566".
		String host = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		String amzDate = now.format(AMZ_DATE);
		// The yyyyMMdd part before the 'T' is the date used in the scope and in the key
		// derivation.
		String dateStamp = amzDate.substring(0, 8);
		String scope = dateStamp + "/" + smsSetting.getRegion() + "/" + SERVICE + "/aws4_request";
		try {
			// Method, path, an empty query string, the three signed headers in lowercase sorted
			// order, then the body hash. The content-type here must match the header sent byte for
			// byte.
			String canonicalRequest = "POST\n" + uri.getRawPath() + "\n\n" + "content-type:" + FORM_CONTENT_TYPE + "\n"
					+ "host:" + host + "\n" + "x-amz-date:" + amzDate + "\n\n" + SIGNED_HEADERS + "\n" + sha256Hex(body);
			String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n" + sha256Hex(canonicalRequest);
			// The signing key chains HMACs over date, region, service and "aws4_request", starting
			// from "AWS4" plus the secret.
			byte[] signingKey = hmac(hmac(hmac(hmac(("AWS4" + smsSetting.getSecret()).getBytes(StandardCharsets.UTF_8),
					dateStamp), smsSetting.getRegion()), SERVICE), "aws4_request");
			String signature = Hex.encodeHexString(hmac(signingKey, stringToSign));
			return HttpRequest.newBuilder(uri).header("Content-Type", FORM_CONTENT_TYPE).header("X-Amz-Date", amzDate)
					.header("Authorization", ALGORITHM + " Credential=" + smsSetting.getKey() + "/" + scope
							+ ", SignedHeaders=" + SIGNED_HEADERS + ", Signature=" + signature)
					.POST(HttpRequest.BodyPublishers.ofString(body));
		} catch (GeneralSecurityException e) {
			// Signing failures surface as the IOException that send and check declare.
			throw new IOException("Cannot sign the SNS request", e);
		}
	}

	private static String sha256Hex(String text) throws GeneralSecurityException {
		return Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
		Mac mac = Mac.getInstance(HMAC);
		mac.init(new SecretKeySpec(key, HMAC));
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

}

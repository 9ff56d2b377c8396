/*
 * Imitates a Twilio and an Amazon SNS SMS endpoint on one local HTTP server: requests whose path
 * starts with the Twilio accounts prefix go to the Twilio check, all others to the SNS one, and
 * accepted messages are only recorded and logged, never delivered.
 */
package com.galrivio.stubs.sms;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the SMS provider that {@code sms.url} of sms-config.properties names, which can't be had
 * here, in the two shapes the 011 {@code bip.components.sms} services send. Twilio: GET
 * {@code /2010-04-01/Accounts/{sid}.json} (verify) and POST {@code /2010-04-01/Accounts/{sid}/Messages.json}
 * with the form To, From, Body (send), with Basic auth sid:token. Amazon SNS: POST {@code /} signed with AWS
 * Signature Version 4, Action=GetSMSAttributes (verify) or Action=Publish (send). It takes only the account
 * and secret of its data (default {@code stubs/data/sms/provider.json}), refuses others as the provider does
 * (Twilio 401, SNS 403, with the provider's error body) and logs each message it is given.
 */
public final class SmsProviderStandIn implements AutoCloseable {

	private static final Logger LOG = LoggerFactory.getLogger(SmsProviderStandIn.class);

	private static final ObjectMapper JSON = new ObjectMapper();

	public static final int DEFAULT_PORT = 8091;

	public static final Path DATA = Path.of("stubs", "data", "sms", "provider.json");

	private static final String ACCOUNTS = "/2010-04-01/Accounts/";

	private static final Pattern SIGNATURE = Pattern.compile(
			"AWS4-HMAC-SHA256 Credential=([^/]+)/(([^/]+)/([^/]+)/([^/]+)/aws4_request), SignedHeaders=([^,]+), Signature=(\\w+)");

	/** The messages it was given, each as its form fields. */
	public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();

	private final JsonNode twilio;

	private final JsonNode sns;

	private final HttpServer server;

	/**
	 * Starts the stand-in on 127.0.0.1:8091 with its default data.
	 */
	public static AutoCloseable startDefault() throws Exception {
		SmsProviderStandIn standIn = new SmsProviderStandIn(DEFAULT_PORT, JSON.readTree(DATA.toFile()));
		LOG.info("SMS provider stand-in on http://localhost:{} with {}", DEFAULT_PORT, DATA);
		return standIn;
	}

	/**
	 * Starts an SMS provider on a port of this machine.
	 * @param port the port (0: any free one, see {@link #port()})
	 * @param data its accounts: {@code twilio} {account{sid,…}, authToken, refusal} and {@code sns}
	 *        {accessKeyId, secretAccessKey, attributes{…}, errors{code: {status, message}}}
	 */
	public SmsProviderStandIn(int port, JsonNode data) throws IOException {
		twilio = data.path("twilio");
		sns = data.path("sns");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	/** @return the port it listens on */
	public int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		String[] reply;
		try {
			reply = path.startsWith(ACCOUNTS) ? twilio(exchange, path, body) : sns(exchange, body);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		byte[] bytes = reply[2].getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", reply[1]);
		exchange.sendResponseHeaders(Integer.parseInt(reply[0]), bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	/** @return status, content type and body of the Twilio answer */
	private String[] twilio(HttpExchange exchange, String path, String body) throws IOException {
		String sid = twilio.path("account").path("sid").asText();
		String auth = "Basic " + Base64.getEncoder().encodeToString(
				(sid + ":" + twilio.path("authToken").asText()).getBytes(StandardCharsets.UTF_8));
		String call = exchange.getRequestMethod() + " " + path;
		// Only the account SID with its auth token is accepted, compared as the exact header
		// string, whereas Twilio also accepts an API key SID and secret as Basic credentials.
		if (!path.startsWith(ACCOUNTS + sid + ".") && !path.startsWith(ACCOUNTS + sid + "/")
				|| !auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			return json(twilio.path("refusal").path("status").asInt(401), twilio.path("refusal"));
		}
		if (call.equals("GET " + ACCOUNTS + sid + ".json")) {
			return json(200, twilio.path("account"));
		}
		if (call.equals("POST " + ACCOUNTS + sid + "/Messages.json")) {
			Map<String, String> form = form(body);
			ObjectNode message = JSON.createObjectNode().put("sid", "SM" + UUID.randomUUID().toString().replace("-", ""))
					.put("account_sid", sid).put("to", form.get("To")).put("from", form.get("From"))
					.put("body", form.get("Body")).put("status", "queued");
			log(form, form.get("To"), form.get("From"), form.get("Body"));
			return json(201, message);
		}
		// An unknown Twilio route gets 404 with no body here, where Twilio answers with a JSON
		// error body.
		return new String[] { "404", "application/json", "" };
	}

	/** @return status, content type and body of the SNS answer */
	private String[] sns(HttpExchange exchange, String body) throws GeneralSecurityException {
		Matcher signed = SIGNATURE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
		// Any method but POST is refused here, though the SNS Query API also takes signed GET
		// requests.
		if (!"POST".equals(exchange.getRequestMethod()) || !signed.matches()
				|| !signed.group(1).equals(sns.path("accessKeyId").asText())) {
			return snsError("InvalidClientTokenId");
		}
		StringBuilder canonical = new StringBuilder("POST\n" + exchange.getRequestURI().getRawPath() + "\n\n");
		for (String header : signed.group(6).split(";")) {
			canonical.append(header).append(':').append(String.valueOf(exchange.getRequestHeaders().getFirst(header)).trim()).append('\n');
		}
		canonical.append('\n').append(signed.group(6)).append('\n').append(sha256Hex(body));
		// X-Amz-Date and the credential scope only feed the string to sign and are never checked,
		// so any date is accepted, unlike AWS, which refuses requests more than 15 minutes off its
		// clock.
		String toSign = "AWS4-HMAC-SHA256\n" + exchange.getRequestHeaders().getFirst("X-Amz-Date") + "\n" + signed.group(2)
				+ "\n" + sha256Hex(canonical.toString());
		byte[] key = ("AWS4" + sns.path("secretAccessKey").asText()).getBytes(StandardCharsets.UTF_8);
		for (int i = 3; i <= 5; i++) {
			key = hmac(key, signed.group(i));
		}
		if (!HexFormat.of().formatHex(hmac(hmac(key, "aws4_request"), toSign)).equals(signed.group(7))) {
			return snsError("SignatureDoesNotMatch");
		}
		Map<String, String> form = form(body);
		String action = form.get("Action");
		StringBuilder result = new StringBuilder();
		// All attributes of the data are returned, whereas SNS returns only the ones a request
		// names when it names any.
		if ("GetSMSAttributes".equals(action)) {
			result.append("<attributes>");
			sns.path("attributes").fields().forEachRemaining(a -> result.append("<entry><key>").append(a.getKey())
					.append("</key><value>").append(a.getValue().asText()).append("</value></entry>"));
			result.append("</attributes>");
		} else if ("Publish".equals(action)) {
			log(form, form.get("PhoneNumber"), form.get("MessageAttributes.entry.1.Value.StringValue"), form.get("Message"));
			result.append("<MessageId>").append(UUID.randomUUID()).append("</MessageId>");
		} else {
			return snsError("InvalidAction");
		}
		return new String[] { "200", "text/xml", "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><"
				+ action + "Result>" + result + "</" + action + "Result><ResponseMetadata><RequestId>" + UUID.randomUUID()
				+ "</RequestId></ResponseMetadata></" + action + "Response>" };
	}

	private String[] snsError(String code) {
		JsonNode error = sns.path("errors").path(code);
		return new String[] { String.valueOf(error.path("status").asInt(400)), "text/xml",
				"<ErrorResponse xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><Error><Type>Sender</Type><Code>" + code
						+ "</Code><Message>" + error.path("message").asText() + "</Message></Error><RequestId>"
						+ UUID.randomUUID() + "</RequestId></ErrorResponse>" };
	}

	private void log(Map<String, String> form, String to, String from, String text) {
		messages.add(form);
		LOG.info("SMS provider stand-in: message to {} from {}: {}", to, from, text);
	}

	private static String[] json(int status, JsonNode body) throws IOException {
		return new String[] { String.valueOf(status), "application/json", JSON.writeValueAsString(body) };
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String field : body.split("&")) {
			String[] pair = field.split("=", 2);
			form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
					pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}

	private static String sha256Hex(String text) throws GeneralSecurityException {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] hmac(byte[] key, String data) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key, "HmacSHA256"));
		return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public void close() {
		server.stop(0);
	}
}

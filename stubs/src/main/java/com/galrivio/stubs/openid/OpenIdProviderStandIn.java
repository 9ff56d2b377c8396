package com.galrivio.stubs.openid;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * STAND-IN for the OpenID Connect provider that lda-properties/openid.properties names:
 * the authorization, token, JWK set and logout endpoints that OpenIdConnectFilter and
 * OpenIdClientRegistrationConfig (through Spring's OAuth2RestTemplate) and ApLoginOpenIdAuthService
 * call. It accepts the one client of its data and signs in its data's user without a login form:
 * the authorization endpoint redirects straight back with a code and the state, and the token
 * endpoint exchanges the code for tokens whose identity token carries the user's claims, signed
 * (RS256) with a key made at start and published in the JWK set. Its discovery document names
 * these routes, for ApLoginSettingsService.verifyOpenidSettings (openid.discovery.url).
 */
public final class OpenIdProviderStandIn implements AutoCloseable {

	/** The port the provider's URLs name when a user points the program at it. */
	public static final int DEFAULT_PORT = 8092;

	/** The client and the user of the default data. */
	public static final Path DEFAULT_DATA = Paths.get("stubs/data/openid/provider.json");

	private static final Logger LOG = LoggerFactory.getLogger(OpenIdProviderStandIn.class);

	private static final ObjectMapper JSON = new ObjectMapper();

	private static final int TOKEN_SECONDS = 300;

	private final HttpServer server;

	private final JsonNode client;

	private final JsonNode user;

	private final RSAKey key;

	/** Codes not yet exchanged, with the redirect URI they were issued for. */
	private final Map<String, String> codes = new ConcurrentHashMap<>();

	private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();

	private OpenIdProviderStandIn(int port, Path data) throws IOException, JOSEException {
		JsonNode provider = JSON.readTree(data.toFile());
		client = provider.path("client");
		user = provider.path("user");
		key = new RSAKeyGenerator(2048).keyID(UUID.randomUUID().toString()).generate();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/auth", this::authorize);
		server.createContext("/token", this::token);
		server.createContext("/certs", exchange -> answer(exchange, 200, "application/json",
				new JWKSet(key.toPublicJWK()).toString()));
		server.createContext("/logout", this::logout);
		server.createContext("/.well-known/openid-configuration", this::discovery);
		server.start();
	}

	/**
	 * Starts the stand-in on its default port with its default data.
	 * @return the running stand-in
	 */
	public static AutoCloseable startDefault() throws IOException, JOSEException {
		OpenIdProviderStandIn provider = new OpenIdProviderStandIn(DEFAULT_PORT, DEFAULT_DATA);
		LOG.info("OpenID provider stand-in listens on {} (authorization /auth, token /token, JWK set /certs, logout /logout,"
				+ " discovery /.well-known/openid-configuration)",
				provider.baseUrl());
		return provider;
	}

	private String baseUrl() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	/**
	 * GET /.well-known/openid-configuration: the discovery document, naming the routes this
	 * provider serves where it listens.
	 */
	private void discovery(HttpExchange exchange) throws IOException {
		// A real OpenID Connect provider must also name issuer, response_types_supported,
		// subject_types_supported and id_token_signing_alg_values_supported; this document names
		// only the three routes.
		Map<String, String> document = new HashMap<>();
		document.put("authorization_endpoint", baseUrl() + "/auth");
		document.put("token_endpoint", baseUrl() + "/token");
		document.put("jwks_uri", baseUrl() + "/certs");
		answer(exchange, 200, "application/json", JSON.writeValueAsString(document));
	}

	/**
	 * GET /auth?response_type=code&client_id&redirect_uri&scope&state: signs the user in and sends
	 * the browser back to the redirect URI with a code and the state.
	 */
	private void authorize(HttpExchange exchange) throws IOException {
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		String redirectUri = query.get("redirect_uri");
		// A real provider checks redirect_uri against the client's registered URIs and shows a
		// login form; this one takes any redirect_uri of its one client and signs the user in at
		// once.
		if (!"code".equals(query.get("response_type")) || !client.path("id").asText().equals(query.get("client_id"))
				|| redirectUri == null) {
			answer(exchange, 400, "text/plain", "unknown client, or no redirect_uri, or a response type other than code");
			return;
		}
		String code = UUID.randomUUID().toString();
		codes.put(code, redirectUri);
		// A nonce sent here is not kept, so the identity token never carries it, as OpenID Connect
		// requires when one is sent.
		String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
				+ (query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : "");
		LOG.info("OpenID provider stand-in signs in {} for client {}", user.path("preferred_username").asText(),
				query.get("client_id"));
		exchange.getResponseHeaders().set("Location", location);
		answer(exchange, 302, "text/plain", "");
	}

	/**
	 * POST /token, the client authenticated by HTTP Basic: an authorization code or a refresh token
	 * becomes an access token, a refresh token and the signed identity token.
	 */
	private void token(HttpExchange exchange) throws IOException {
		String basic = client.path("id").asText() + ":" + client.path("secret").asText();
		if (!("Basic " + Base64.getEncoder().encodeToString(basic.getBytes(StandardCharsets.UTF_8)))
				.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
			answer(exchange, 401, "application/json", "{\"error\":\"invalid_client\"}");
			return;
		}
		Map<String, String> request = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String grantType = request.getOrDefault("grant_type", "");
		boolean granted;
		if (grantType.equals("authorization_code")) {
			String redirectUri = codes.remove(request.getOrDefault("code", ""));
			granted = redirectUri != null && redirectUri.equals(request.get("redirect_uri"));
		} else if (grantType.equals("refresh_token")) {
			granted = refreshTokens.remove(request.getOrDefault("refresh_token", ""));
		} else {
			answer(exchange, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
			return;
		}
		if (!granted) {
			answer(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
			return;
		}
		String refreshToken = UUID.randomUUID().toString();
		refreshTokens.add(refreshToken);
		Map<String, Object> tokens = new HashMap<>();
		tokens.put("access_token", UUID.randomUUID().toString());
		tokens.put("token_type", "Bearer");
		tokens.put("expires_in", TOKEN_SECONDS);
		tokens.put("refresh_token", refreshToken);
		try {
			tokens.put("id_token", identityToken());
		} catch (JOSEException e) {
			throw new IOException(e);
		}
		answer(exchange, 200, "application/json", JSON.writeValueAsString(tokens));
	}

	/**
	 * GET /logout?id_token_hint: ends the sign-in of an identity token this provider signed.
	 */
	private void logout(HttpExchange exchange) throws IOException {
		String hint = form(exchange.getRequestURI().getRawQuery()).get("id_token_hint");
		try {
			// Only the signature is checked: an expired token is accepted, and
			// post_logout_redirect_uri is ignored, whereas a real provider redirects there.
			if (hint != null && SignedJWT.parse(hint).verify(new RSASSAVerifier(key))) {
				LOG.info("OpenID provider stand-in signs out {}", SignedJWT.parse(hint).getJWTClaimsSet()
						.getStringClaim("preferred_username"));
				answer(exchange, 200, "text/plain", "signed out");
				return;
			}
		} catch (ParseException | JOSEException e) {
			LOG.info("OpenID provider stand-in got an unreadable id_token_hint: {}", e.getMessage());
		}
		answer(exchange, 400, "text/plain", "no identity token of this provider");
	}

	private String identityToken() throws JOSEException {
		Date now = new Date();
		JWTClaimsSet.Builder claims = new JWTClaimsSet.Builder().issuer(baseUrl())
				.subject(user.path("preferred_username").asText()).audience(client.path("id").asText()).issueTime(now)
				.expirationTime(new Date(now.getTime() + TOKEN_SECONDS * 1000L));
		for (Iterator<Map.Entry<String, JsonNode>> fields = user.fields(); fields.hasNext();) {
			Map.Entry<String, JsonNode> field = fields.next();
			// Every claim is written as text, so a boolean such as email_verified becomes "true"
			// where a real provider sends a JSON boolean.
			claims.claim(field.getKey(), field.getValue().asText());
		}
		SignedJWT token = new SignedJWT(
				new JWSHeader.Builder(JWSAlgorithm.RS256).keyID(key.getKeyID()).type(JOSEObjectType.JWT).build(),
				claims.build());
		token.sign(new RSASSASigner(key));
		return token.serialize();
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> values = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] nameValue = pair.split("=", 2);
				values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}

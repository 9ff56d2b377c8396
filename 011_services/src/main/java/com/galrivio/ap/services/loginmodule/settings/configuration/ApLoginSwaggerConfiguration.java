package com.galrivio.ap.services.loginmodule.settings.configuration;

import com.galrivio.ap.network.NetworkUtil;

import java.net.Inet4Address;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.ApiKey;
import springfox.documentation.service.AuthorizationScope;
import springfox.documentation.service.GrantType;
import springfox.documentation.service.OAuth;
import springfox.documentation.service.Parameter;
import springfox.documentation.service.ResourceOwnerPasswordCredentialsGrant;
import springfox.documentation.service.SecurityReference;
import springfox.documentation.service.SecurityScheme;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.contexts.SecurityContext;
import springfox.documentation.spring.web.paths.DefaultPathProvider;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger.web.SecurityConfiguration;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * The swagger (http://swagger.io/) configuration. This class encloses certain
 * configuration parameters for the swagger. Swagger gives us dynamic
 * documentation of our REST API's. It provides a nice UI through which API's
 * can be tested and examined. Most importantly this also supports the
 * authentication of each API. The basis of authentication remains the OAUTH2
 * token.
 *
 */
@Configuration
@EnableSwagger2
public class ApLoginSwaggerConfiguration {

	public static final Logger LOG = LoggerFactory.getLogger(ApLoginSwaggerConfiguration.class);

	public static final String SWAGGER_API_VERSION = "1.0";
	public static final String LICENSE_TEXT = "License terms";
	public static final String TITLE = "SICK- Login User Management";
	public static final String DESCRIPTION = "A comprehensive set of APIs for for user, group, role and privilege management. It provides session management capabilities to the user. \nHere a group refers to a logical grouping of users/user profiles";

	@Autowired
	private Environment env;

	private static ApiInfo apiInfo() {
		return new ApiInfoBuilder().title(TITLE)
				.description(DESCRIPTION)
				.license(LICENSE_TEXT)
				.version(SWAGGER_API_VERSION)
				.build();
	}

	@Bean
	public Docket api() throws SocketException, UnknownHostException {
		// Only handlers under com.galrivio.ap.services.loginmodule whose paths match /api/v1.* are
		// documented; /api/v1/users is included, /oauth/token is not. Three schemes are offered:
		// the OAuth2 password grant, an Authorization header key and a Cookie key.
		return new Docket(DocumentationType.SWAGGER_2)
				.groupName("LUMP")
				.apiInfo(apiInfo())
				.pathProvider(new CustomPathProvider())
				.select()
				.apis(RequestHandlerSelectors.basePackage("com.galrivio.ap.services.loginmodule"))
				.paths(PathSelectors.regex("/api/v1.*"))
				.build()
				.securityContexts(Collections.singletonList(securityContext()))
				.securitySchemes(Arrays.asList(securitySchema(), apiKey(), apiCookieKey()))
				.globalOperationParameters(commonParameters()).apiInfo(apiInfo());
	}

	/**
	 * Adds an optional locale query parameter to every documented operation.
	 */
	private static List<Parameter> commonParameters() {
		List<Parameter> parameters = new ArrayList<>();

		parameters.add(new ParameterBuilder().name("locale").description("Locale id for localization")
				.modelRef(new ModelRef("string")).parameterType("query").required(false).build());

		return parameters;
	}

	/**
	 * The name Authorization is the header the UI sends the key in.
	 */
	@Bean
	public SecurityScheme apiKey() {
		return new ApiKey("Authorization", "apiKey", "header");
	}

	@Bean
	public SecurityScheme apiCookieKey() {
		return new ApiKey("Cookie", "apiKey", "cookie");
	}

	/**
	 * We need to provide the swagger UI with the URL through which it can
	 * authenticate. Here the password grant against the local token endpoint is
	 * used. This information becomes available to the UI by means of
	 * securitySchema
	 *
	 * @return the OAuth2 security scheme
	 * @throws UnknownHostException
	 * @throws SocketException
	 */
	private OAuth securitySchema() throws SocketException, UnknownHostException {
		List<AuthorizationScope> authorizationScopeList = new ArrayList<>();
		authorizationScopeList.add(new AuthorizationScope("read", "read all"));
		authorizationScopeList.add(new AuthorizationScope("write", "access all"));

		List<GrantType> grantTypes = new ArrayList<>();
		// Both this address and the getLocalHost fallback must be IPv4 for the casts to succeed.
		Inet4Address domainAddress = (Inet4Address) NetworkUtil.getFirstNonLoopBackAddress();
		if (domainAddress == null) {
			LOG.info("Machine not connected to network, so starting on localhost");
			domainAddress = (Inet4Address) Inet4Address.getLocalHost();
		} else {
			LOG.debug("getFirstNonLoopBackAddress: {}", domainAddress.getHostAddress());
		}
		String urlScheme = checkForSslKey();
		grantTypes.add(new ResourceOwnerPasswordCredentialsGrant(urlScheme + "://" + domainAddress.getHostAddress()
				+ ":" + env.getProperty("server.port") + "/oauth/token"));

		return new OAuth("oauth2", authorizationScopeList, grantTypes);
	}

	/**
	 * Checks if ssl key is available in the configuration. If the key is available
	 * then by default the HTTPS is used.
	 *
	 * @return the URL scheme, "https" or "http"
	 */
	private String checkForSslKey() {

		// All three SSL properties must be present and non-empty. If any one is missing or empty,
		// the scheme is http.
		if (env.containsProperty("server.ssl.key-store") && StringUtils.isNotEmpty(env.getProperty("server.ssl.key-store"))
				&& env.containsProperty("server.ssl.key-store-password")
				&& StringUtils.isNotEmpty(env.getProperty("server.ssl.key-store-password"))
				&& env.containsProperty("server.ssl.key-alias")
				&& StringUtils.isNotEmpty(env.getProperty("server.ssl.key-alias"))) {
			return "https";
		} else {
			return "http";
		}
	}

	/**
	 * This method is used for associating security context with each request. Here
	 * the security context is the scope of the oauth2 token.
	 * 
	 * @return the security context
	 */
	private SecurityContext securityContext() {
		// The reference name oauth2 must match the name of the OAuth scheme built in
		// securitySchema, or the UI cannot link the two.
		return SecurityContext.builder().securityReferences(defaultAuth()).build();
	}

	private static List<SecurityReference> defaultAuth() {

		final AuthorizationScope[] authorizationScopes = { new AuthorizationScope("read", "read all"),
				new AuthorizationScope("trust", "trust all"), new AuthorizationScope("write", "write all") };
		return Collections.singletonList(new SecurityReference("oauth2", authorizationScopes));
	}

	@Bean
	public SecurityConfiguration security() {
		return new SecurityConfiguration("client", "secret", null, "BIP Services", ",", null, true, null);
	}

	/**
	 * Returns / as the documentation base path, so documented paths are given from the root.
	 */
	private class CustomPathProvider extends DefaultPathProvider {
		@Override
		protected String getDocumentationPath() {
			return "/";
		}
	}
}

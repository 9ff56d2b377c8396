/*
 * Registers an OAuth2 authorization-code client and a rest template for it; both are created only
 * when the auth.provider property equals openid. Client id, endpoints, scopes and redirect address
 * come from the stored OpenID settings. The client secret is decrypted with platform keys before
 * use.
 */
package com.galrivio.ap.services.loginmodule.settings.configuration;

import com.galrivio.ap.components.loginmodule.model.ApLoginOpenIdSettings;
import com.galrivio.ap.components.loginmodule.service.ApLoginSettingsService;
import com.galrivio.ap.services.decryption.service.IDecryptionService;

import java.util.Arrays;

import javax.management.InvalidAttributeValueException;

import org.apache.commons.configuration2.ex.ConfigurationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.oauth2.client.OAuth2ClientContext;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.security.oauth2.client.resource.OAuth2ProtectedResourceDetails;
import org.springframework.security.oauth2.client.token.grant.code.AuthorizationCodeResourceDetails;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableOAuth2Client;

@Configuration
@EnableOAuth2Client
public class OpenIdClientRegistrationConfig {

	@Autowired
	private ApLoginSettingsService apLoginSettingService;
	
	@Autowired
	private IDecryptionService decryptionService;
	
	@Bean
	@ConditionalOnProperty(name = "auth.provider", havingValue = "openid")
	public OAuth2ProtectedResourceDetails sickPlatformOpenIdClient()
			throws ConfigurationException, InvalidAttributeValueException {
		
		ApLoginOpenIdSettings openIdSettings = apLoginSettingService.getOpenIdSettings();
		
		AuthorizationCodeResourceDetails details = new AuthorizationCodeResourceDetails();
		details.setClientId(openIdSettings.getClientId());
		
		details.setClientSecret(decryptionService.decryptTextUsingPlatformKeys(openIdSettings.getClientSecret()));
		
		details.setAccessTokenUri(openIdSettings.getTokenUrl());
		details.setUserAuthorizationUri(openIdSettings.getAuthorizationUrl());
		// The openid scope is always appended, so stored scopes read,profile become [read,
		// profile, openid]; no trimming is done, so spaces after commas stay in the scope names.
		details.setScope(Arrays.asList((openIdSettings.getScopes()+",openid").split(",")));
		// The redirect address is the stored redirect URL with a fixed path suffix appended, and
		// it is pre-established rather than derived from the incoming request.
		details.setPreEstablishedRedirectUri(openIdSettings.getRedirectUrl() + "/sickplatform");
		return details;
	}

	@Bean
	@ConditionalOnProperty(name = "auth.provider", havingValue = "openid")
	public OAuth2RestTemplate sickPlatformOpenIdTemplate(OAuth2ClientContext clientContext)
			throws ConfigurationException, InvalidAttributeValueException {
		// Calls the details bean method directly; inside a Configuration class that call is
		// proxied, so the template gets the registered details bean rather than a second copy.
		return new OAuth2RestTemplate(sickPlatformOpenIdClient(), clientContext);
	}

}
